// Plain stand-in for com.sensetime.senseid.sdk.ocr.bank.BankCardApi (SenseTime bank card OCR SDK, not
// rebuilt); the form in com.sensetime.sample.common.bankcard.BankCardActivity takes the scanner's place.
package com.sensetime.senseid.sdk.ocr.bank;

public class BankCardApi {
    public static String getVersion() {
        return "stand-in 1.0";
    }
}
