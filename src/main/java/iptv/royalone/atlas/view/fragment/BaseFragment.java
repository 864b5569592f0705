/*
 * Supplies shared helpers for the app's fragments. On attach it stores the host activity and an
 * inflater. It then offers window changes (fullscreen with sticky immersive system UI,
 * keep-screen-on), simple OK dialogs and a soft-keyboard request. The dialog and keyboard helpers
 * use the activity stored in onAttach, so they work only after attach, while the window helpers go
 * through getActivity().
 */
package iptv.royalone.atlas.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import iptv.royalone.atlas.view.activity.MainActivity;

public class BaseFragment extends Fragment {

    protected Activity activity;
    protected LayoutInflater inflater;

    protected ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The inflater is built from the same host context that the dialog and keyboard helpers
        // later use.
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    protected void setFullscreen(View decorView, boolean fullscreen) {
        WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Entering fullscreen also sets sticky immersive flags on the decor view; leaving clears
        // only the window flag and leaves the decor view's flags as they were.
        if (fullscreen) {
            winParams.flags |= bits;
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            winParams.flags &= ~bits;
        }
        // The static MainActivity flag is set to the requested fullscreen value on every call.
        MainActivity.permissionRequested = fullscreen;
        // The attributes object is changed in place, so writing it back here is what makes the
        // window apply the new flags.
        getActivity().getWindow().setAttributes(winParams);
    }

    public void showMessage(String title, String message) {
        showDialog(title, message, null);
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // With no listener the OK button only dismisses and the dialog stays cancelable; with one,
        // cancelling is turned off so the dialog closes only through OK, which runs the listener.
        if (null == listener) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
        } else {
            builder.setCancelable(false);
        }
        builder.setPositiveButton("OK", listener);
        builder.show();
    }

    public void showKeyboard() {
        View view = activity.getCurrentFocus();
        // Nothing happens when no view in the activity holds focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        // Failures here, such as getActivity() returning null after detach, are printed and
        // ignored.
        try {
            if (keepScreenOn) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
