/*
 * Base activity for screens that implement IBaseView, giving each subclass the same start-up
 * sequence and shared helpers. onCreate runs in a fixed order: the Android 8.0 orientation
 * workaround, super.onCreate, the stored language, the subclass layout from getContentViewId,
 * ButterKnife binding, a BasePresenter for this activity, and last the subclass init. The
 * IBaseView calls for views, toasts and starting activities pass straight to that presenter. Two
 * progress dialogs are created on first use, reused, and dismissed in onDestroy. The static
 * fontSize sets the font scale through attachBaseContext or getResources, depending on API level.
 */
package com.yuyh.library.uis.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.yuyh.library.R;
import com.yuyh.library.mvp.presenters.BasePresenter;
import com.yuyh.library.mvp.views.IBaseView;
import com.yuyh.library.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * BaseActivity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    private static final String TAG = "BaseActivity";
    /**
     * Created in onCreate and never replaced. getView, showToast and every startActivity overload
     * dereference it, so calling them before onCreate throws NullPointerException.
     */
    private BasePresenter mPresenter;
    /**
     * Two separate dialogs, so one of each can be on screen at the same time.
     */
    protected ProgressDialog progressDialog, progressNotLineDialog;
    /**
     * Static, so it is shared by every BaseActivity subclass in the process. It becomes
     * Configuration.fontScale; for example, 1.2f draws sp text 20% larger.
     */
    public static float fontSize = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only runs on API 26 with a translucent or floating window theme. It comes before
        // super.onCreate, so the orientation is already cleared when the base class setup runs.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            Log.e(TAG, "onCreate: onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        Log.i("xn_time", "onCreate: ======01======" + System.currentTimeMillis());
        // Before the layout is inflated, so its texts come in the chosen language.
        setMyLanguage();
        // ButterKnife.bind has to follow setContentView because it looks its views up in the
        // inflated layout.
        setContentView(getContentViewId());
        Log.i("xn_time", "onCreate: ======02======" + System.currentTimeMillis());
        ButterKnife.bind(this);
        // The presenter is created before init, so the subclass init can already use getView,
        // showToast and the startActivity helpers.
        mPresenter = new BasePresenter(this);

        init(savedInstanceState);
    }

    /**
     * android 8.0，透明或浮动主题时重置屏幕方向
     * 仅限8.0,其他版本不调用
     */
    private boolean fixOrientation() {
        try {
            // Reads the private mActivityInfo field of android.app.Activity by reflection. If the
            // field is missing or cannot be read, the exception is printed and false is returned.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so this instance no longer
            // requests the orientation declared for it.
            activityInfo.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            // Reads the hidden Window styleable array and calls the hidden static
            // ActivityInfo.isTranslucentOrFloating on the theme's attributes. Any reflection
            // failure leaves result false, and onCreate then skips fixOrientation.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setMyLanguage() {
        // The code string returned by Utils.saveLanguage picks the locale: "1" to "5" give
        // simplified Chinese, traditional Chinese, English, Japanese and Korean. Any other value,
        // including null, keeps only the system default language and drops its country.
        String language = Utils.saveLanguage(BaseActivity.this, "", 2);
        Locale locale = new Locale(Locale.getDefault().getLanguage());
        if ("1".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("2".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("3".equals(language)) {
            locale = Locale.ENGLISH;
        } else if ("4".equals(language)) {
            locale = Locale.JAPANESE;
        } else if ("5".equals(language)) {
            locale = Locale.KOREAN;
        }
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // updateConfiguration changes this Resources object in place, so every string loaded
        // through it afterwards uses the chosen locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    public void showWaitDialog(String title, String msg, DialogInterface.OnClickListener listener) {
        // The negative button has no listener and only closes the dialog. If show fails, for
        // example because the window is already gone, the exception is printed rather than thrown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(String s) {
        showProgress(s, true);
    }

    public void showProgressMy(String s) {
        showProgress(s, false);
    }

    /**
     * The cancelable flag is applied only when the dialog is first created, and later calls keep
     * that first value. If the dialog is already showing, the call returns without updating the
     * message. A null message becomes "loading...".
     */
    public void showProgress(String s, boolean cancelation) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.setMessage(s == null ? "loading..." : s);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(cancelation);
            progressDialog.setMessage(s == null ? "loading..." : s);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same rules as showProgress but uses its own dialog field, so this dialog and
     * progressDialog are shown and hidden independently.
     */
    public void showProgressNotLine(String s, boolean cancelation) {
        if (progressNotLineDialog != null) {
            if (progressNotLineDialog != null && progressNotLineDialog.isShowing()) {
                return;
            }
            progressNotLineDialog.setMessage(s == null ? "loading..." : s);
            try {
                progressNotLineDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressNotLineDialog = new ProgressDialog(this);
            progressNotLineDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressNotLineDialog.setIndeterminate(false);
            progressNotLineDialog.setCancelable(cancelation);
            progressNotLineDialog.setMessage(s == null ? "loading..." : s);
            try {
                progressNotLineDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideProgressNotLine() {
        if (progressNotLineDialog != null && progressNotLineDialog.isShowing()) {
            try {
                progressNotLineDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the dialog has never been created.
     */
    public boolean isShowNotLine() {
        if (progressNotLineDialog == null) {
            return false;
        }
        return progressNotLineDialog.isShowing();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final <T extends View> T getView(int id) {
        return mPresenter.getView(id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showToast(String message) {
        mPresenter.showToast(message);
    }

    @Override
    public void startActivity(Class cls) {
        mPresenter.startActivity(cls, null, false);
    }

    @Override
    public void startActivity(Class cls, Bundle extras) {
        mPresenter.startActivity(cls, extras, false);
    }

    @Override
    public void startActivity(Class cls, boolean isFinish) {
        mPresenter.startActivity(cls, null, isFinish);
    }

    @Override
    public void startActivity(Class cls, Bundle extras, boolean isFinish) {
        mPresenter.startActivity(cls, extras, isFinish);
    }

    @Override
    public void startActivityForResult(Class cls, int requestCode) {
        mPresenter.startActivityForResult(cls, requestCode, null);
    }

    @Override
    public void startActivityForResult(Class cls, int requestCode, Bundle extras) {
        mPresenter.startActivityForResult(cls, requestCode, extras);
    }

    /**
     * 状态栏颜色（API 21 起），colorResId 为颜色资源
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // setStatusBarColor exists only from API 21; on older devices the status bar stays
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    @Override
    public abstract int getContentViewId();

    @Override
    public abstract void init(Bundle savedInstanceState);

    /**
     * 重写返回键的动画
     */
    @Override
    public void onBackPressed() {
        // finish comes first so that the following overridePendingTransition applies to this exit.
        // The 0 means no enter animation for the activity shown next.
        finish();
        this.overridePendingTransition(0, R.anim.af_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both progress dialogs are dismissed here, each only if it is still showing.
        if (progressNotLineDialog != null && progressNotLineDialog.isShowing()) {
            try {
                progressNotLineDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Resources getResources() {
        // On API 24 and below, fontScale is overwritten with fontSize on every call. A new
        // fontSize therefore reaches this activity's resources at its next getResources call, and
        // setMyLanguage also passes through here.
        Resources res = super.getResources();
        // 如果版本不高于7.0则修改资源文件中configuration即可改变App内的字体大小
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = fontSize;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
            return res;
        } else {
            return res;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 高于android7.0
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Above API 24, the scale is applied once, when the context is attached, through a
            // configuration context. A running activity keeps its old scale until it is created
            // again.
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = fontSize;
            // 通过修改Configuration中的字体缩放倍数来实现
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        } else {
            super.attachBaseContext(newBase);
        }
    }
}
