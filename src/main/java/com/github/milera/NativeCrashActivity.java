package com.github.milera;

import android.app.Activity;
import android.os.Bundle;

public class NativeCrashActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Rethrow the native crash passed in by the handler so it surfaces on the Java side
    final NativeError error =
        (NativeError) getIntent().getSerializableExtra("error");
    // A missing "error" extra leaves error null, so this throws NullPointerException instead.
    throw error;
  }
}
