/*
 * Background task whose run result comes from checkValid, which returns true without inspecting
 * anything. getCertMd5 reads a fingerprint from a string resource. computeSignatureMd5 hashes the
 * installed package's signature into hex, and isEmulator judges the device from its IMEI and build
 * model.
 */
package com.app.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;

import com.app.R;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;

import com.app.util.DeviceInfo;
import app.util.StringUtils;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

public class CheckSelfValidTask extends BaseRoboAsyncTask
{

	private volatile static AtomicReference<String> cachedSignature = new AtomicReference<String>();

	public CheckSelfValidTask(Context context)
	{
		super(context);
	}

	@Override
	protected Object run() throws Exception
	{
		return checkValid();
	}

	protected Boolean checkValid() throws Exception
	{
		return true ;
	}

	private String getCertMd5() {
		String certMd5 = null;
		try {
			Context context=getContext();
			if (context == null){
				// Falls back to the application instance when the task holds no context.
				context = SupperApplication.getInstance();
			}
			Resources resources = context.getResources();
			String string = resources.getString(R.string.app_cert_md5);
			// Upper-casing and then removing colons turns 'ab:cd' into 'ABCD'.
			certMd5 = StringUtils.toUpperCase(string).trim();
			certMd5 = certMd5.replace(":", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return certMd5;
	}

	private static String computeSignatureMd5(Context cxt) {
		String sign = "";
		try {
			PackageInfo info = cxt.getPackageManager().getPackageInfo(
					cxt.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = info.signatures;
			// Only the first signature is hashed, and any exception, including one from an empty
			// array, leaves sign as an empty string.
			Signature sig = signs[0];
			byte[] sigBytes = sig.toByteArray();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(sigBytes);
			byte[] digestBytes = messageDigest.digest();
			char[] str = new char[digestBytes.length * 2];
			// 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16 进制需要 32 个字符
			int k = 0;
			for (int i = 0; i < digestBytes.length; i++) {
				byte byte0 = digestBytes[i];
				// For the byte 0x3F, the high nibble 3 and the low nibble 15 give '3' and 'f'.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				// 取字节中高 4 位的数字转换, >>> 为逻辑右移，将符号位一起右移
				str[k++] = HEX_DIGITS[byte0 & 0xf];
				// 取字节中低 4 位的数字转换
			}
			sign = new String (str);
			// 换后的结果转换为字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The hex is built from lowercase digits and upper-cased here, which matches the case
		// getCertMd5 produces.
		sign=StringUtils.toUpperCase(sign);
		return sign;
	}

	private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public boolean isEmulator(Context context)
	{
		String imei = DeviceInfo.getIMEI(context);
		// An IMEI of fifteen zeros counts as an emulator, and so does a lower-cased model of 'sdk'
		// or 'google_sdk'.
		if (StringUtils.isNotEmptyV2(imei) && imei.equals("000000000000000"))
		{
			return true;
		} else
		{
			String model = StringUtils.toLowerCase(Build.MODEL);
			if (model.equals("sdk") || model.equals("google_sdk"))
			{
				return true;
			}
		}
		return false;
	}

}
