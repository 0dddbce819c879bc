/*
 * Settings screen where the user sets or removes a numeric PIN, picks one of seven tones, and
 * turns vibration and the surface option on or off, each through its own popup opened from a row
 * of the layout. Every choice is written as an int through the YourPreference singleton under the
 * keys "password", "tone", "vibe" and "sur". The vibration and surface choices also set flags on
 * AppConfig. On creation it shows a loading dialog while an interstitial ad loads, and it adds an
 * adaptive banner after the first layout pass. A stored PIN of 0 stands for "no PIN".
 */
package org.zenvonor.donttouch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.zenvonor.R;

public class Settings extends AppCompatActivity {
	Switch aSwitch;
	public static Bundle p=new Bundle();

	public static final String MyPREFERENCES = "MyPrefs";
	public static final String Passworld = "passKey";
	Button btn_setpass,cancel;
	EditText et_setpass;
	LinearLayout surface_layout,pass_layout,tone_layout,vibe_layout;
	PopupWindow password_window;
	PopupWindow tone_window;
	PopupWindow vibe_window;
	PopupWindow sur_window;
	/**
	 * Display names indexed by the stored tone number, 0 to 6. The tone popup's listener writes
	 * the same labels as literals.
	 */
	String[] tones_names = {"Tone1","Tone2","Tone3","Tone4","Tone5","Tone6","Tone7"};
	TextView sugg_tones;
	TextView sugg_pass;
	TextView on_off; TextView son_off;
	EditText  txt_edit;
	public String PASSWORLD;
	String get_pass;
	SharedPreferences sharedpreferences;
	/**
	 * Each of these fields ends up holding the same YourPreference singleton, so reads and writes
	 * through any of them reach one preference file.
	 */
	YourPreference save_pass,save_tone,get_tone,save_vibe,get_vibe,get_sur,save_sur;
	/**
	 * Last values read for the keys tone, vibe and sur. Each is refreshed when its popup opens.
	 */
	int get_tone_number,get_vibe_number,get_sur_number;
	Button save_chng;
	CheckBox checkBox;
	Vibrator v;
	/**
	 * Assigned only when the PIN popup opens. The popup's cancel button uses it to hide the
	 * keyboard.
	 */
	InputMethodManager imm;
	/**
	 * Created by Ad_Popup and dismissed by either interstitial callback, so Ad_Popup has to run
	 * before the interstitial load starts.
	 */
	ProgressDialog ProgressDialog;

	private FrameLayout adContainerView;
	private AdView adView;
	private boolean initialLayoutComplete = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		//Ads
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// The loading dialog appears before the interstitial request is sent.
		intads();
		adContainerView = findViewById(R.id.scanView6);
		// The banner view is created in code and added to the container empty. Its unit id and
		// size are set later, in loadBanner.
		adView = new AdView(this);
		adContainerView.addView(adView);
		// Loads the banner once, on the first layout pass, when the screen's width is known.
		adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
				() -> {
					if (!initialLayoutComplete) {
						initialLayoutComplete = true;
						loadBanner();
					}
				});


		pass_layout=findViewById(R.id.pass_layout);
		tone_layout=findViewById(R.id.tones_layout);
		vibe_layout =findViewById(R.id.vibrate_layout);
		surface_layout =findViewById(R.id.surface_layout);

		sugg_pass=findViewById(R.id.sugg_pass);
		sugg_tones=findViewById(R.id.sugg_tones);
		on_off=findViewById(R.id.on_off);
		son_off=findViewById(R.id.son_off);

		get_tone=YourPreference.getInstance(this);
		// get_tone returns 0 when nothing is stored, so a fresh install shows Tone1. Any value
		// outside 0 to 6 leaves the label as the layout set it.
		get_tone_number = get_tone.get_tone("tone");
		if (get_tone_number ==0){

			sugg_tones.setText(tones_names[0]);
		}else if(get_tone_number ==1){
			sugg_tones.setText(tones_names[1]);
		}else if(get_tone_number ==2){
			sugg_tones.setText(tones_names[2]);
		}else if(get_tone_number ==3){
			sugg_tones.setText(tones_names[3]);
		}else if(get_tone_number ==4){
			sugg_tones.setText(tones_names[4]);
		}else if(get_tone_number ==5){
			sugg_tones.setText(tones_names[5]);
		}else if(get_tone_number ==6){
			sugg_tones.setText(tones_names[6]);
		}
		
		YourPreference passPreference=YourPreference.getInstance(this);
		// Any nonzero stored value counts as a set PIN.
		if (passPreference.getData("password")==0){
			sugg_pass.setText("PIN has not been set yet");
		}else if(passPreference.getData("password")!=0){
			sugg_pass.setText("PIN is set");
		}

		// Each click inflates a fresh popup and rebinds cancel, txt_edit and checkBox to its
		// views, so the listeners below act on the latest popup.
		pass_layout.setOnClickListener(view -> {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(R.layout.popup_dialog, null);

			cancel=customView.findViewById(R.id.cancel);
			txt_edit=customView.findViewById(R.id.txt_edit);
			checkBox=customView.findViewById(R.id.checkBox1);

			YourPreference passcheckrmv=YourPreference.getInstance(Settings.this);

			// The remove checkbox can only be used when a PIN exists, because with none stored
			// there is nothing to remove.
			if(passcheckrmv.getData("password")==0){
				checkBox.setEnabled(false);
			}else if(passcheckrmv.getData("password") !=0){
				checkBox.setEnabled(true);
			}

			// Checking the box only shows a hint. The removal itself happens when the current PIN
			// is entered, in the key listener below.
			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (checkBox.isChecked()){
					save_pass=YourPreference.getInstance(Settings.this);

					int savedPass = save_pass.getData("password");
					if(savedPass ==0){
						Toast.makeText(Settings.this, "PIN is not set yet", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Settings.this, "Enter current PIN to remove it", Toast.LENGTH_SHORT).show();

					}
				}
			});

			// Closing the popup also hides the keyboard and opens PhoneActivity rather than
			// staying on this screen.
			cancel.setOnClickListener(v2 -> {
				if (password_window !=null && password_window.isShowing()){
					password_window.dismiss();
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					startActivity(new Intent(Settings.this, PhoneActivity.class));
				}
			});

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width = displayMetrics.widthPixels ;
			int height = displayMetrics.heightPixels;

			// The PIN popup covers the whole screen in raw pixels, while the other popups are 200
			// px narrower and 300 px shorter.
			password_window = new PopupWindow(customView,width, height);
			password_window.setBackgroundDrawable(new ColorDrawable());
			password_window.setOutsideTouchable(false);
			// Focusable lets the popup's EditText take keyboard input, and outside touches don't
			// dismiss it.
			password_window.setFocusable(true);
			txt_edit.requestFocus();
			Animation popupAnim = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
			popupAnim.reset();
			customView.clearAnimation();
			customView.startAnimation(popupAnim);

			password_window.showAtLocation(customView, Gravity.CENTER,0, 0);
			imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Forces the soft keyboard open so the PIN can be typed at once.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			// The listener is called for both key down and key up. Only the Enter key's down event
			// is handled, and false is returned so the event still reaches the EditText.
			txt_edit.setOnKeyListener((view1, keyCode, event) -> {
				if(event.getAction()==KeyEvent.ACTION_DOWN)
				{
					if(keyCode== KeyEvent.KEYCODE_ENTER)
					{
						get_pass=txt_edit.getText().toString();

						// Entries shorter than four characters are rejected before any parse. For
						// example, "12" gets a toast, a shake and a cleared field.
						if (get_pass.length() < 4) {

							Toast.makeText(Settings.this, "PIN length should be atlest 4 digits",Toast.LENGTH_SHORT).show();
							Animation shakeAnim = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
							shakeAnim.reset();
							txt_edit.clearAnimation();
							txt_edit.startAnimation(shakeAnim);
							txt_edit.setText("");

						} else {

							save_pass=YourPreference.getInstance(Settings.this);

							int pas1 = save_pass.getData("password");

							// With no PIN stored, the first valid entry becomes the PIN. Leading
							// zeros are lost in the int, so "0123" is stored as 123.
							if (pas1 == 0){

								// An all-zero PIN would be stored as 0, which means "no PIN".
								if (Integer.parseInt(get_pass) == 0) {
									Toast.makeText(Settings.this, "PIN can't be all zeros", Toast.LENGTH_SHORT).show();
									txt_edit.setText("");
									return false;
								}
								save_pass.saveData("password", Integer.parseInt(get_pass));
								Toast.makeText(Settings.this, "PIN code saved successfully", Toast.LENGTH_SHORT).show();
								txt_edit.setText("");
								// Enabling the checkbox lets the same open popup remove the PIN
								// just saved.
								checkBox.setEnabled(true);
								return false;
							}

							// The comparison is numeric, so with 123 stored, typing "0123" or
							// "00123" matches it.
							int gettext_edit = Integer.parseInt(get_pass);

							// Once a PIN is stored, entering a PIN can only remove it. Changing it
							// means removing it and then setting a new one.
							if (checkBox.isChecked()){

								if (gettext_edit == save_pass.getData("password")){

									// Writing 0 returns the app to the no-PIN state that the
									// checks above test for.
									save_pass.saveData("password", 0);
									Toast.makeText(Settings.this, "PIN Removed Successfully", Toast.LENGTH_SHORT).show();
									txt_edit.setText("");
									// Disabling and unchecking the box puts the popup back in its
									// no-PIN state, so the next valid entry sets a new PIN.
									// Unchecking fires the checkbox listener, but with the box
									// unchecked it shows nothing.
									checkBox.setEnabled(false);
									checkBox.setChecked(false);
									txt_edit.setText(null);

								}else{
									Toast.makeText(Settings.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
									txt_edit.setText("");
									Animation edit_text = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
									edit_text.reset();
									txt_edit.clearAnimation();
									txt_edit.startAnimation(edit_text);
								}

							}else if(!checkBox.isChecked()){
								Toast.makeText(Settings.this, "Check The CheckBox to Remove Current Password", Toast.LENGTH_SHORT).show();
								Animation edit_text = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
								edit_text.reset();
								checkBox.clearAnimation();
								checkBox.startAnimation(edit_text);
							}
						}
					}

				}return false;
			});
		});

		tone_layout.setOnClickListener(view -> {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(R.layout.tone_popup, null);

			RadioGroup radio_group =customView.findViewById(R.id.radio_group);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;

			// Size is the screen in raw pixels minus 200 wide and 300 tall. For example, a 1080 by
			// 2400 screen gives an 880 by 2100 popup.
			tone_window = new PopupWindow(customView,width-200, height-300);

			tone_window.setBackgroundDrawable(new ColorDrawable());
			tone_window.setOutsideTouchable(false);
			tone_window.setFocusable(true);
			Animation popupAnim = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
			popupAnim.reset();
			customView.clearAnimation();
			customView.startAnimation(popupAnim);

			get_tone=YourPreference.getInstance(Settings.this);
			// The stored tone's button is pre-checked before the change listener is attached, so
			// this initial check doesn't trigger a save.
			get_tone_number = get_tone.get_tone("tone");
			if (get_tone_number ==0){

				radio_group.check(R.id.a1);

			}else if(get_tone_number ==1){

				radio_group.check(R.id.a2);

			}else if(get_tone_number ==2){

				radio_group.check(R.id.a3);

			}else if(get_tone_number==3){

				radio_group.check(R.id.a4);

			}else if(get_tone_number==4){

				radio_group.check(R.id.a5);

			}else if(get_tone_number==5){

				radio_group.check(R.id.a6);

			}else if(get_tone_number==6){

				radio_group.check(R.id.a7);
			}

			tone_window.showAtLocation(customView, Gravity.CENTER,0, 0);

			// Runs on each new selection. Every branch saves and relabels, and then the popup
			// closes, so each opening allows one choice.
			radio_group.setOnCheckedChangeListener((radioGroup, i) -> {

				save_tone=YourPreference.getInstance(Settings.this);

				// Buttons a1 to a7 save indexes 0 to 6.
				if (i==R.id.a1){

					save_tone.save_tone("tone",0);
					sugg_tones.setText("Tone1");

				}else if(i==R.id.a2){

					save_tone.save_tone("tone",1);
					sugg_tones.setText("Tone2");

				}else if(i==R.id.a3){

					save_tone.save_tone("tone",2);
					sugg_tones.setText("Tone3");

				}else if(i==R.id.a4){

					save_tone.save_tone("tone",3);
					sugg_tones.setText("Tone4");

				}else if(i==R.id.a5){

					save_tone.save_tone("tone",4);
					sugg_tones.setText("Tone5");

				}else if(i==R.id.a6){

					save_tone.save_tone("tone",5);
					sugg_tones.setText("Tone6");

				}else if(i==R.id.a7){

					save_tone.save_tone("tone",6);
					sugg_tones.setText("Tone7");
				}
				Toast.makeText(Settings.this, "Tone Saved", Toast.LENGTH_SHORT).show();
				if(tone_window !=null && tone_window.isShowing()){
					tone_window.dismiss();
				}
			});
		});

		vibe_layout.setOnClickListener(view -> {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(R.layout.viberate_popup, null);

			RadioGroup radio_group1 =customView.findViewById(R.id.radio_group1);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;

			vibe_window = new PopupWindow(customView,width-200, height-300);

			vibe_window.setBackgroundDrawable(new ColorDrawable());
			vibe_window.setOutsideTouchable(false);
			vibe_window.setFocusable(true);
			Animation popupAnim = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
			popupAnim.reset();
			customView.clearAnimation();
			customView.startAnimation(popupAnim);

			get_vibe=YourPreference.getInstance(Settings.this);
			get_vibe_number = get_vibe.get_vibe("vibe");
			// vibe is 1 for on and 0 for off, and defaults to 0 when unset. The status text reads
			// "On" or "Off" here but "Vibration ON" or "Vibration OFF" after a change.
			if (get_vibe_number ==1){
				on_off.setText("On");
				radio_group1.check(R.id.vv2); //Check For On

			}else if(get_vibe_number ==0){
				on_off.setText("Off");
				radio_group1.check(R.id.vv1);//check For Off
			}

			vibe_window.showAtLocation(customView, Gravity.CENTER,0, 0);

			radio_group1.setOnCheckedChangeListener((radioGroup, i) -> {

				save_vibe=YourPreference.getInstance(Settings.this);
				// The radio listener is attached after the pre-check above, so opening the popup
				// doesn't itself save anything.
				if (i==R.id.vv2){
					save_vibe.save_vibe("vibe",1);//Save On
					on_off.setText("Vibration ON");
					// AppConfig.VIBRATE_ENABLED holds the choice for the running process, and the
					// "vibe" preference stores it.
					AppConfig.VIBRATE_ENABLED = true;
				}else if(i==R.id.vv1){
					save_vibe.save_vibe("vibe",0);//Save Off
					on_off.setText("Vibration OFF");
					AppConfig.VIBRATE_ENABLED = false;
				}
				Toast.makeText(Settings.this, "Saved", Toast.LENGTH_SHORT).show();
				if(vibe_window !=null && vibe_window.isShowing()){
					vibe_window.dismiss();
				}

			});
		});

		// Same flow as the vibration popup, using the key sur and AppConfig.SURFACE_ENABLED, with
		// vv6 as on and vv5 as off.
		surface_layout.setOnClickListener(view -> {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(R.layout.surface_popup, null);

			RadioGroup radio_group3 =customView.findViewById(R.id.radio_group3);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;

			sur_window = new PopupWindow(customView,width-200, height-300);

			sur_window.setBackgroundDrawable(new ColorDrawable());
			sur_window.setOutsideTouchable(false);
			sur_window.setFocusable(true);
			Animation popupAnim = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
			popupAnim.reset();
			customView.clearAnimation();
			customView.startAnimation(popupAnim);

			get_sur=YourPreference.getInstance(Settings.this);
			get_sur_number = get_sur.get_sur("sur");
			if (get_sur_number ==1){

				son_off.setText("On");
				radio_group3.check(R.id.vv6); //Check For On

			}else if(get_sur_number ==0){
				son_off.setText("Off");
				radio_group3.check(R.id.vv5);//check For Off
			}

			sur_window.showAtLocation(customView, Gravity.CENTER,0, 0);

			radio_group3.setOnCheckedChangeListener((radioGroup, i) -> {

				save_sur=YourPreference.getInstance(Settings.this);
				if (i==R.id.vv6){
					save_sur.save_sur("sur",1);//Save On
					son_off.setText("Surface ON");
					AppConfig.SURFACE_ENABLED = true;
				}else if(i==R.id.vv5){
					save_sur.save_sur("sur",0);//Save Off
					son_off.setText("Surface OFF");
					AppConfig.SURFACE_ENABLED = false;
				}
				Toast.makeText(Settings.this, "Saved", Toast.LENGTH_SHORT).show();
				if(sur_window !=null && sur_window.isShowing()){
					sur_window.dismiss();
				}

			});
		});
	}

	/**
	 * Requests one interstitial using the unit id stored under first_int in the IDs preferences.
	 * It shows the ad as soon as it loads and closes the loading dialog whether the load succeeds
	 * or fails.
	 */
	private void intads() {
		Ad_Popup(this);
		AdRequest adRequest = new AdRequest.Builder().build();

		SharedPreferences intt = getSharedPreferences("IDs", MODE_PRIVATE);
		// If first_int was never stored, the literal default string is passed as the unit id.
		String ad_id_main = intt.getString("first_int", "No Displayed");

		InterstitialAd.load(this, ad_id_main, adRequest,
				new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            	interstitialAd.show(Settings.this);
            	ProgressDialog.dismiss();
            }
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        			ProgressDialog.dismiss();
					}
				});

	}
	/**
	 * Shows an indeterminate, cancelable loading dialog with a transparent window background, and
	 * keeps it in the field that the interstitial callbacks dismiss.
	 */
	private void Ad_Popup(Context my_context) {
		ProgressDialog = android.app.ProgressDialog.show(my_context, "", "Ad Loading . . .", true);
		ProgressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		ProgressDialog.setCancelable(true);
		ProgressDialog.show();
	}

	/**
	 * Reads the banner unit id from the IDs preferences, sizes the banner to the screen width and
	 * starts the load. It relies on adView, which onCreate creates before attaching the layout
	 * listener that calls this method.
	 */
	private void loadBanner() {
		SharedPreferences intt = getSharedPreferences("IDs", MODE_PRIVATE);
		String ad_id_main = intt.getString("banner_ad", "No Displayed");

		adView.setAdUnitId(ad_id_main);
		AdSize adSize = getAdSize();
		// Set the adaptive ad size to the ad view.
		adView.setAdSize(adSize);

		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to dp, which the adaptive size call expects. For example, 1080 px at
		// density 2.75 gives 392.7, truncated to 392 dp.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
	}

	public void SelectTone(View view) {

	}

	/**
	 * Changes only the in-memory AppConfig flag, not the stored vibe value. The same holds for the
	 * three handlers below with their own flags.
	 */
	public void Vib_On(View view) {
		AppConfig.VIBRATE_ENABLED = true;
	}

	public void Vib_Off(View view) {
		AppConfig.VIBRATE_ENABLED = false;
	}
	public void Sur_Off(View view) {
		AppConfig.SURFACE_ENABLED = false;
	}
	public void Sur_On(View view) {
		AppConfig.SURFACE_ENABLED = true;
	}
	/**
	 * Back first closes an open PIN popup. With no PIN popup showing, back leaves the screen as
	 * usual.
	 */
	@Override
	public void onBackPressed() {

		if(password_window !=null && password_window.isShowing()) {

			password_window.dismiss();

		}else{
			super.onBackPressed();
		}
	}
}
