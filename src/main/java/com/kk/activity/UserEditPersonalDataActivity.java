/*
 * Runs the profile-editing screen for the cached logged-in user, covering nickname, gender,
 * signature, avatar, phone binding and switching account. onCreate wires the click listeners and
 * fills the fields from PreferenceStore, and onResume refreshes the phone row. An avatar change
 * runs popup, then camera or gallery (after a permission check), then crop, then onActivityResult,
 * which decodes the cropped image into iconBitmap. Saving runs ProfileUpdateTask; it uploads
 * photoPath only when iconBitmap is set, then broadcasts an event and finishes. Two bitmaps are
 * owned here: iconBitmap from the crop and currentIcon from the network load, and both are
 * recycled in onDestroy.
 */
package com.kk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.api.ImageUrlUtil;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.ActionBarConfig.ActionBarItem;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.CheckLoginTask;
import com.app.task.ProfileUpdateTask;
import com.app.util.KeyBoardManager;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.DialogFactory;
import app.tasks.BitmapLoadTask;
import app.util.PhotoIntentUtils;
import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class UserEditPersonalDataActivity extends SupperActivity implements
        OnClickListener {

	/**
	 * These four request codes are distinct so that onActivityResult can tell which started
	 * activity has returned.
	 */
	private final int loginRequestCode = 1110;
	private static final int takePhotoRequestCode = 1111;
	private static final int pickPhotoRequestCode = 1112;
	private static final int cropRequestCode = 1113;

	/**
	 * 跳转到本页面的Intent
	 */
	public static Intent newIntent(Context context) {
		return new Intent(context, UserEditPersonalDataActivity.class);
	}

	
	@Override
	protected ActionBarConfig onActionBarCreate() {
		ActionBarConfig config = new ActionBarConfig("个人设置");
		List<ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
		ActionBarItem item1 = new ActionBarItem(createTitleView("保存", 16));
		item1.setClickable(true);
		items.add(item1);
		config.setItems(items);
		return config;
	}
	
	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		if (view == getActionBarMenu().getChildItemView(0)) {
			saveProfile();
		}
	}

	/**
	 * Nothing is sent when the trimmed-or-empty check on the nickname fails. Otherwise the current
	 * field values go to the server in one task.
	 */
	private void saveProfile() {
		String nickname = nicknameEdit.getText().toString();
		if(StringUtils.isEmptyV2(nickname)){
			ToastUtils.show(this, "请输入昵称!");
			return;
		}
		// iconBitmap is non-null only after a crop in this screen has been decoded, so the file at
		// photoPath is uploaded only then; otherwise null is passed and the avatar is left
		// unchanged.
		File file = (iconBitmap==null)?null:new File(photoPath);
		// Only the exact text "女" maps to "2"; any other text, including "男", sends "1".
		String gender = sexText.getText().toString()
				.equals("女") ? "2" : "1";
		String intro = signatureEdit.getText().toString();
		new ProfileUpdateTask(this,nickname,gender,intro,file) {
			
			@Override
			protected void onSuccess(Object obj) throws Exception {
				onProfileSaved((Boolean)obj);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在修改...");
			}
			
			// Runs whether isSaved is true or false. It broadcasts messageCodeUpperF so other
			// listeners can refresh, then returns RESULT_OK to the caller and closes the screen.
			protected void onProfileSaved(Boolean isSaved) throws Exception {
				super.onSuccess(isSaved);
				closeProgressDialog();
				AppEvent event = new AppEvent(EventSource.any, SettingService.messageCodeUpperF);
				SupperApplication.getDefaultMessageSender().sendEvent(event);
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				closeProgressDialog();
			}
		}.execute();
	}

	/**
	 * onCreate uses these views right after super.onCreate, so they must already be bound to the
	 * layout from getContentView by then.
	 */
	@InjectView(R.id.act_edit_personal_user_icon)
	CircleImageView userIconView;
	@InjectView(R.id.act_edit_personal_nickname)
	EditText nicknameEdit;
	@InjectView(R.id.act_edit_personal_signature)
	EditText signatureEdit;
	@InjectView(R.id.act_tv_personal_sex)
	TextView sexText;
	@InjectView(R.id.act_tv_personal_tel)
	TextView telText;
	@InjectView(R.id.act_tc_personal_bind_tel)
	TextView bindTelText;
	@InjectView(R.id.act_edit_personal_data_change_account)
	TextView changeAccountText;
	/**
	 * Set only on API 24 and up, by launchCamera or startCrop. The crop result is decoded from it.
	 */
	private Uri photoUri;
	/**
	 * A single fixed file on external storage serves as the camera output, the crop output and the
	 * upload source, so each new photo overwrites the last.
	 */
	private String photoPath = Environment.getExternalStorageDirectory()
			+ "/outputUri.jpg";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userIconView.setOnClickListener(this);
		sexText.setOnClickListener(this);
		bindTelText.setOnClickListener(this);
		telText.setOnClickListener(this);
		changeAccountText.setOnClickListener(this);
		fillUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the cached user here lets a number bound in another screen appear on return.
		refreshBindTel();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.act_edit_personal_data;
	}

	@Override
	protected void onDestroy() {
		// The view is cleared before both bitmaps are recycled, so it never holds a recycled
		// bitmap.
		super.onDestroy();
		userIconView.setImageBitmap(null);
		if(iconBitmap!=null&&!iconBitmap.isRecycled()){
			iconBitmap.recycle();
		}
		recycleIcon();
	}



	/**
	 * With no cached user this returns early and the layout defaults stay. Gender shows "男" only
	 * for a non-empty value other than "2". A null gender therefore shows "女", and saving without
	 * touching it would then send "2".
	 */
	private void fillUserInfo() {
		User user = PreferenceStore.getUserInfo();
		if (user == null)
			return;

		nicknameEdit.setText(user.getTempNickNameBy());
		
		String gender = user.getGender();
		if(!StringUtils.isEmptyV2(gender)&&!"2".equals(gender)){
			sexText.setText("男");
		}else{
			sexText.setText("女");
		}
		
		String introduce = user.getUserIntro();
		if(StringUtils.isEmptyV2(introduce)){
			signatureEdit.setHint("这里还缺一个精致的签名");
		}else{
			signatureEdit.setText(introduce);
		}
		
		refreshBindTel();
		
		
		String url = user.getUserIconURL();
		// Only a non-blank URL is expanded to a full one; null or blank is passed to loadIcon as
		// is.
		if (url != null && url.trim().length() > 0)
			url = ImageUrlUtil.toFullUrl(url);
		loadIcon(user,url);
	}



	/**
	 * Shows either the bind prompt or the number, never both, depending on whether the cached tel
	 * is empty.
	 */
	private void refreshBindTel() {
		User user = PreferenceStore.getUserInfo();
		if (user == null)
			return;
		String tel = user.getTel();
		if(StringUtils.isEmptyV2(tel)){
			bindTelText.setVisibility(View.VISIBLE);
			telText.setVisibility(View.GONE);
		}else{
			bindTelText.setVisibility(View.GONE);
			telText.setVisibility(View.VISIBLE);
			telText.setText(tel);
		}
	}

	private void launchCamera() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			photoUri = toContentUri(photoPath);
			Intent intent = PhotoIntentUtils.createPhotoTakeIntent(photoUri);
			startActivityForResult(intent, takePhotoRequestCode);
		} else {
			Intent intent = PhotoIntentUtils.createPhotoTakeIntent(photoPath);
			startActivityForResult(intent, takePhotoRequestCode);
		}
	}

	@Override
	public void onClick(View view) {
		// Popup buttons are matched by id because the popup layout is inflated anew each time it
		// opens.
		if (view == userIconView) {
			KeyBoardManager.getInstance(this).hideSoftInputFromWindow(signatureEdit.getWindowToken());
			showIconPopup();
		} else if (view.getId() == R.id.popup_user_icon_photo) {
			// Storage write is needed as well as camera, because the photo is written to photoPath
			// on external storage.
			final String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			if (PermissionManager.getInstance().hasPermissions(this, perms)) {
				launchCamera();
			}else {
				PermissionManager.getInstance().requestPermissions(this, perms, new PermissionCallback() {
					@Override
					public void onAllGranted() {
						launchCamera();
					}

					@Override
					public void onPermissionDenied(String deniedPermission) {
						ToastUtils.show(UserEditPersonalDataActivity.this, "请允许授权相机使用能力");
					}
				});
			}
		} else if (view.getId() == R.id.popup_user_icon_local) {
			final String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Intent intent = PhotoIntentUtils.createPhotoPickerIntent();
				startActivityForResult(intent, pickPhotoRequestCode);
			}else {
				PermissionManager.getInstance().requestPermissions(this, perms, new PermissionCallback() {
					@Override
					public void onAllGranted() {
						Intent intent = PhotoIntentUtils.createPhotoPickerIntent();
						startActivityForResult(intent, pickPhotoRequestCode);
					}

					@Override
					public void onPermissionDenied(String deniedPermission) {
						ToastUtils.show(UserEditPersonalDataActivity.this, "请允许授权相册使用能力");
					}
				});
			}
		} else if (view == sexText) {
			KeyBoardManager.getInstance(this).hideSoftInputFromWindow(signatureEdit.getWindowToken());
			showGenderDialog(this);
		} else if(view==bindTelText){
			User user = PreferenceStore.getUserInfo();
			if(user==null)
				return;
			// false means only the bind flow for a user without a number can start.
			checkLoginThenBind(user,false);
		} else if(view==telText){
			showChangeTelDialog(this);
		} else if(view==changeAccountText){
			// A successful login result is handled in onActivityResult, which closes this screen.
			startActivityForResult(LoginActivityNew.createIntent(this), loginRequestCode);
		}
	}

	/**
	 * The layout is inflated twice. realView only gives the dialog a view before show(), and then
	 * the window content is replaced with view, whose buttons are the ones wired below.
	 */
	private void showChangeTelDialog(Context context) {
		final AlertDialog dialog = DialogFactory.create(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_edit_data_change_tel, getPopupParent());
		final View realView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_user_edit_data_change_tel, getPopupParent());
		dialog.setView(realView);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		Button okButton = (Button) view.findViewById(R.id.btn_dialog_change_tel_ok);
		Button escButton = (Button) view.findViewById(R.id.btn_dialog_change_tel_esc);
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				User user = PreferenceStore.getUserInfo();
				if(user==null)
					return;
				checkLoginThenBind(user,true);
			}
		});
		
		escButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Runs CheckLoginTask first and decides after it succeeds, using the user snapshot passed in.
	 * If bind is true and the user has a tel, the change-number screen opens. If the tel is empty,
	 * the plain bind screen opens. If bind is false and a tel exists, nothing happens.
	 */
	private void checkLoginThenBind(final User user,final boolean bind) {
		new CheckLoginTask(this,false) {
			@Override
			protected void onSuccess(String obj) throws Exception {
				onLoginChecked(obj);
			}
			protected void onLoginChecked(String userAuthToken) throws Exception {
				super.onSuccess(userAuthToken);

				if(bind&&user!=null&&StringUtils.isNotEmptyV2(user.getTel())){
					startActivity(BindMobileActivityV2.newIntent(UserEditPersonalDataActivity.this,true));
					return;
				}
				if(user!=null&&StringUtils.isEmptyV2(user.getTel())){
					startActivity(BindMobileActivityV2.newIntent(UserEditPersonalDataActivity.this));
					return;
				}
			}
		}.execute();
	}

	/**
	 * Holds the cropped avatar. Its being non-null is what tells saveProfile to upload photoPath.
	 */
	Bitmap iconBitmap = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed result from any request is ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == cropRequestCode) {
			dismissPopup();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					iconBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(this, "获取裁剪图片失败!");
					return;
				}
			} else {
				// decodeFile returns null if the file is missing or unreadable. The view is then
				// cleared and iconBitmap stays null, so no avatar is uploaded.
				iconBitmap = BitmapFactory.decodeFile(photoPath);
			}
			userIconView.setImageBitmap(iconBitmap);
			
		} else if (requestCode == takePhotoRequestCode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// startCrop reassigns photoUri to the content Uri of the same photoPath, so the
				// crop reads and writes that one file.
				startCrop(photoUri);
			} else {
				// The target is a square of 65 dp in pixels, for example about 195 px on a
				// 3.0-density screen.
				int avatorSize = DensityUtil.dip2px(this, 65.0F);
				Uri uri = Uri.fromFile(new File(photoPath));
				Intent intent = PhotoIntentUtils.createPhotoCropIntent(uri, photoPath,
						avatorSize, avatorSize);
				startActivityForResult(intent, cropRequestCode);
			}
		} else if (requestCode == pickPhotoRequestCode) {
			handlePickResult(data);
		}else if (requestCode == loginRequestCode){
			ToastUtils.show(SupperApplication.getInstance(), "登录成功");
			finish();
		}

	}

	@Override
	public void executeEvent(AppEvent message) {
		super.executeEvent(message);
		if (message.getWhat() == SettingService.messageCodeUpperT) {
			String tel = message.getData().toString();
			postRunOnUi(new UITask(this,tel) {
				@Override
				public void run() {
					String data = getData().toString();
					if(StringUtils.isEmptyV2(data)){
						bindTelText.setVisibility(View.VISIBLE);
						telText.setVisibility(View.GONE);
					}else{
						ToastUtils.show(getContext(), "请到任务中心领取绑定奖励!");
						bindTelText.setVisibility(View.GONE);
						telText.setVisibility(View.VISIBLE);
						telText.setText(data);
					}
				}
			});
			
		}
	}
	
	/**
	 * When the picker returns no Uri, the toast shows and startCrop then returns at once on the
	 * null.
	 */
	private void handlePickResult(Intent data) {
		if (data.getData() == null) {
			ToastUtils.show(this, "获取资源图片路径失败!");
		}
		startCrop(data.getData());

	}

	/**
	 * Both branches crop to the same 65 dp square and write the result to photoPath, either as a
	 * content Uri or as a plain path.
	 */
	private void startCrop(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent;
		int avatorSize = DensityUtil.dip2px(this, 65.0F);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On API 24 and up the crop writes to the content Uri of photoPath. Storing it in photoUri is
			// what lets the crop result in onActivityResult decode the right image.
            photoUri = toContentUri(photoPath);
			intent = PhotoIntentUtils.createPhotoCropIntent(uri, photoUri, avatorSize, avatorSize);
		}else {
			intent = PhotoIntentUtils.createPhotoCropIntent(uri, photoPath, avatorSize, avatorSize);
		}
		startActivityForResult(intent, cropRequestCode);
	}

	/**
	 * The authority must equal the FileProvider authority declared for this package, or
	 * getUriForFile throws IllegalArgumentException.
	 */
	private Uri toContentUri(String roughPath) {
		return FileProvider.getUriForFile(getApplication(), getPackageName() + ".FileProvider",new File(roughPath));
	}
	
	/**
	 * Opens a full-screen popup with the camera and gallery choices. Any popup still open is
	 * dismissed first so only one exists, and a tap on the popup background closes it.
	 */
	private void showIconPopup() {
		ViewGroup parent = getPopupParent();
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_edit_user_icon, parent);
		view.findViewById(R.id.popup_user_icon_photo).setOnClickListener(this);
		view.findViewById(R.id.popup_user_icon_local).setOnClickListener(this);
		
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// PopupWindow needs a non-null background drawable to react to outside touches and the
		// back key on older platforms; the null bitmap keeps it transparent.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Always returns null, so every inflate that uses it produces an unattached root view.
	 */
	private ViewGroup getPopupParent() {
		ViewGroup parent = null;
		return parent;
	}

	

	/**
	 * Only the label changes here; the choice reaches the server through saveProfile.
	 */
	private void showGenderDialog(Context context) {
		final AlertDialog dialog = DialogFactory.create(context);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_user_update_gender, getPopupParent());
		final View realView = ((Activity) context).getLayoutInflater()
				.inflate(R.layout.dialog_user_update_gender, getPopupParent());
		dialog.setView(realView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getWindow().setContentView(view);
		view.findViewById(R.id.dialog_user_update_gender_man)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sexText.setText("男");
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dialog_user_update_gender_woman)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sexText.setText("女");
						dialog.dismiss();
					}
				});
	}

	/**
	 * Stops a second BitmapLoadTask from starting while one runs. It is set in onPreExecute and
	 * cleared in onFinally, whether the load succeeds or fails.
	 */
	private boolean iconLoading = false;

	private void loadIcon(User user, String url) {
		if (iconLoading)
			return;
		String path = PathUtil.getUserIconPath(user);
		new BitmapLoadTask(this, url,path) {
	
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				iconLoading = true;
			}
	
			@Override
			protected void onSuccess(Bitmap bitmap) throws Exception {
				// The view switches to the new bitmap before the old one is recycled, so it never
				// draws a recycled bitmap; the new one then becomes currentIcon.
				userIconView.setImageBitmap(bitmap);
				recycleIcon();
				currentIcon = bitmap;
			}
	
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				iconLoading = false;
			}
	
			@Override
			protected void onException(Exception e) throws RuntimeException {
				// On failure the default drawable is shown and the previous loaded bitmap is
				// released, leaving currentIcon null.
				userIconView.setImageBitmap(null);
				userIconView.setImageResource(R.drawable.ic_user_default);
				recycleIcon();
			}
	
		}.execute();
	}
	
	/**
	 * The last bitmap from loadIcon, owned here and released only through recycleIcon.
	 */
	private volatile Bitmap currentIcon = null;
	private void recycleIcon() {
		if(currentIcon!=null&&!currentIcon.isRecycled()){
			currentIcon.recycle();
		}
		currentIcon = null;
	}
	
}
