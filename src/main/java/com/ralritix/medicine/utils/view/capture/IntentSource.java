package com.ralritix.medicine.utils.view.capture;

/**
 * The source of the intent that started this activity.
 * In generally the happy path is that the {@link #NATIVE_APP_INTENT} or {@link #PRODUCT_SEARCH_LINK} or {@link #ZXING_LINK} behaviour
 * will be followed.
 */
enum IntentSource {
  /**
   * The enum is package-private, so only classes in this capture package can refer to these
   * values.
   */
  NATIVE_APP_INTENT, // From the Barcode Scanner app itself
  PRODUCT_SEARCH_LINK, // From a web page doing a Product Search
  ZXING_LINK, // From ZXing's "Send to Mobile" Chrome Extension or similar mechanism
  NONE; // Typical of getting started from the launcher
}
