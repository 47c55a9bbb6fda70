package com.belmevia.belmevia.tools;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码界面：IntentIntegrator.setCaptureActivity 打开它，扫到的结果回到发起扫码的页面。
 */
public class ScanActivity extends CaptureActivity {
}
