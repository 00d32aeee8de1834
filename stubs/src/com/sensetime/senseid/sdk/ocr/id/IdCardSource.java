// Plain stand-in for com.sensetime.senseid.sdk.ocr.id.IdCardSource (SenseTime ID card OCR SDK, not
// rebuilt): where the scanned card image comes from.
package com.sensetime.senseid.sdk.ocr.id;

public enum IdCardSource {
    NORMAL, PS, PHOTOCOPY, REVERSION, OTHER
}
