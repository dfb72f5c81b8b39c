/*
 * Receives the OCR outcomes: a verified BacData, or a numbered event with optional details.
 */
package com.drabelio.zeta.zdoc.task.scan;

import com.drabelio.nfc.api.BacData;

import java.util.Map;

public interface ScanCallback {

    boolean onScanSuccess(BacData bacData);

    boolean onEvent(int eventCode, Map<String, Object> info);
}
