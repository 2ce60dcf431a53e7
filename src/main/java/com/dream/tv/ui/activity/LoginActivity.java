/*
 * Runs the activation screen. It plays a bundled intro video, then reveals the code field and
 * posts an activation request through ApiClient. The remember-me switch is persisted in
 * AppSettings preferences. While it is on, ending the intro by completion, skip, tap, DPAD center
 * or back triggers activate on its own, using the typed or saved code. A successful response's
 * fields are written to preferences. Its status then either opens MasterActivity or shows an
 * error. The skippable flag is shared by the intro, key handling and click handling, so keys
 * dismiss the intro only while it is still up.
 */
package com.dream.tv.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.VideoView;

import com.network.error.ApiError;
import com.dream.tv.ApiClient;
import com.dream.tv.AppSettings;
import com.dream.tv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button activateButton, skipButton;
    private RelativeLayout introLayout;
    private EditText codeInput;
    private ProgressBar progressBar;
    private Switch rememberSwitch;
    private VideoView introVideo;
    private ImageView introImage;
    /**
     * In-memory copy of the persisted "SP_VAR_REMEMBER_ME" flag. It is loaded in onCreate and kept
     * in step by the switch listener.
     */
    private Boolean rememberMe = false;
    /**
     * Set true by playIntro and false once the intro is dismissed or finishes. onKeyUp consumes
     * keys only while it is true.
     */
    private Boolean skippable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        codeInput = (EditText) findViewById(R.id.txt_code);
        rememberSwitch = (Switch)findViewById(R.id.switch_remember_me);
        progressBar = (ProgressBar) findViewById(R.id.pbar_login);
        skipButton = (Button) findViewById(R.id.btn_skip);
        activateButton = (Button) findViewById(R.id.btn_activate);
        introLayout = (RelativeLayout) findViewById(R.id.intro);
        introVideo = (VideoView) findViewById(R.id.vid_intro);
        introImage = (ImageView) findViewById(R.id.img_intro);

        introLayout.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // The switch is checked before its listener is attached, so restoring the saved state does
        // not write the same value back.
        rememberMe = AppSettings.getPrefs(this).getBoolean("SP_VAR_REMEMBER_ME", false);
        rememberSwitch.setChecked(rememberMe);

        activateButton.setOnClickListener(this);
        rememberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written at once so that activate's "remember_me" field and later launches see
                // the new choice.
                AppSettings.getPrefs(LoginActivity.this).edit().putBoolean("SP_VAR_REMEMBER_ME", isChecked).apply();
                rememberMe = isChecked;
            }
        });

        View exit = findViewById(R.id.btn_exit);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only DPAD center and back are treated as skip keys. Once the intro is gone, both fall
        // through to super, so back then behaves normally.
        if(event.getKeyCode()== KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            if(skippable) {
                codeInput.setVisibility(View.VISIBLE);
                introVideo.stopPlayback();
                introLayout.setVisibility(View.GONE);
                skippable = false;
                if(rememberMe){
                    activate();
                }
                // Consuming the key keeps back from also closing the activity when it only
                // dismissed the intro.
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v){
        // Skip and intro clicks reveal the code field. When rememberMe is true they fall through
        // into the btn_activate case and activate straight away; otherwise the break leaves the
        // user to type a code.
        switch (v.getId()){
            case R.id.btn_skip:
            case R.id.intro:
                codeInput.setVisibility(View.VISIBLE);
                introVideo.stopPlayback();
                introLayout.setVisibility(View.GONE);
                skippable = false;
                if(!rememberMe)
                    break;
            case R.id.btn_activate:
                activate();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The intro is replayed on every onStart, which also resets skippable to true.
        playIntro();
    }

    private void showError(String message){
        // Shows message in the shared error dialog under the localized error title.
        AppSettings.showErrorDialog(this, getResources().getString(R.string.txt_error), message);
    }

    /**
     * Every key is read with getString or getInt, which throw when the key is absent. A response
     * missing any key jumps to the catch, so neither the status branch nor openMain runs, though
     * values stored before the missing key remain saved.
     */
    private void handleResponse(JSONObject obj){
        try {
            int state = obj.getInt("status");
            String info = "" + obj.getString("message");
            AppSettings.getPrefs(this).edit().putString("SP_VAR_ACTIVATION_USERNAME", obj.getString("username")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_ACTIVATION_PASSWORD", obj.getString("password")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", obj.getString("expire")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_ACTIVATION_CODE_ID", obj.getString("code_id")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_APP_UPDATE_URL", obj.getString("update_url")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_APP_APK_URL", obj.getString("apk_page")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_FORCE_UPDATE_CONTENT", obj.getString("force_update")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_VAR_VIDEO_HOST", obj.getString("host")).apply();
            AppSettings.getPrefs(this).edit().putString("SP_USER_AGENT", obj.getString("user_agent")).apply();

            // 100 shows the expiry notice before continuing, 101 continues directly, anything else is an error
            if(state == 100){
                // For status 100 the dialog text is the message, a period and newline, then the
                // localized expiry prefix followed by the stored "expire" value. openMain still
                // runs afterwards.
                String thanks = getResources().getString(R.string.txt_your_account_expires_on);
                String expireDate = AppSettings.getPrefs(this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", "") ;
                AppSettings.showErrorDialog(this, getResources().getString(R.string.txt_congratulations), info +".\n" + thanks+expireDate);
            }else if(state != 101){
                // The saved code is blanked so that remember-me will not resubmit a code the
                // server rejected.
                AppSettings.getPrefs(this).edit().putString("SP_VAR_ACTIVATION_CODE", "").apply();
                showError(info);
                return;
            }

            openMain();
        }catch (Exception ex){

        }
    }

    private void playIntro(){
        skippable = true;
        // The Handler is created on the thread running onStart and defers the video setup until
        // after onStart returns.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                introImage.setVisibility(View.GONE);
                introVideo.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                // Completion reveals the code field the same way a skip does, without
                // stopPlayback, since the video has already ended.
                introVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        codeInput.setVisibility(View.VISIBLE);
                        introLayout.setVisibility(View.GONE);
                        skippable = false;
                        if(rememberMe){
                            activate();
                        }
                    }
                });
                // Uri.parse will accept URL too.
                String path = "android.resource://" + LoginActivity.this.getPackageName() + "/" + R.raw.intro_01;
                // The android.resource URI, built from the package name and the raw resource id,
                // points the VideoView at the bundled intro clip.
                introVideo.setVideoURI(Uri.parse(path));
                introVideo.start();
            }
        });
    }

    private void activate(){
        // The input is trimmed, so a code of only spaces counts as empty. With rememberMe on, an
        // empty input falls back to the saved code; if that is empty too, an error is shown and no
        // request is sent.
        String activationCode = codeInput.getText().toString().trim();
        if(activationCode.length() == 0 && rememberMe){
            activationCode = AppSettings.getPrefs(this).getString("SP_VAR_ACTIVATION_CODE", "");
        }
        if(activationCode.length() == 0) {
            showError(getResources().getString(R.string.txt_enter_activation_code_please));
            return;
        }

        // The button stays hidden and the spinner visible until one of the request callbacks
        // restores them.
        activateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The code is saved before the request goes out, so the remember-me path can reuse it on a
        // later launch.
        AppSettings.getPrefs(this).edit().putString("SP_VAR_ACTIVATION_CODE", activationCode).apply();

        JSONObject data = new JSONObject();
        try {
            data.put("mode", "active");
            // The boolean is sent as the string "true" or "false" through string concatenation.
            data.put("remember_me", AppSettings.getPrefs(this).getBoolean("SP_VAR_REMEMBER_ME",false)+"");
        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            activateButton.setVisibility(View.VISIBLE);
        }
        ApiClient.getInstance().postJsonObject(data, new ApiClient.ApiCallback2() {
            @Override
            public void onError(ApiError error) {
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                // Logs the error's detail, code and body, then shows a short failure toast.
                Log.e("ERROR", error.getDetail()+" - "+error.getCode()+" - "+error.getBody());
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.txt_activation_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject res) {
                // the response carries account credentials, so its content is not logged
                Log.e("RES", "activation response received");
                progressBar.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                // The button and spinner are restored before parsing, so a response that fails
                // inside handleResponse still leaves the screen usable.
                handleResponse(res);
            }
        });
    }

    private void openMain(){
        Intent intent = new Intent(LoginActivity.this, MasterActivity.class);
        startActivity(intent);
        // finish removes the login screen, so going back from MasterActivity does not return here.
        finish();
    }
}
