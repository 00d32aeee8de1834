// Plain stand-in for com.sensetime.senseid.sdk.ocr.id.IdCardApi (SenseTime ID card OCR SDK, not
// rebuilt); the form in com.sensetime.sample.common.idcard.IdCardActivity takes the scanner's place.
package com.sensetime.senseid.sdk.ocr.id;

public class IdCardApi {
    public static String getVersion() {
        return "stand-in 1.0";
    }
}
