package com.calmeria.appname.ui;

/**
 * The source of the intent that is used to launch the application.
 */
enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
