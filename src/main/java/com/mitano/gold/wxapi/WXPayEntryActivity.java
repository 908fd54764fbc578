/*
 * Handles the WeChat SDK's payment callback: each launching or re-delivered intent goes to the SDK
 * handle, which calls back onResp, and payment responses notify the shared JsInterface singleton,
 * show a toast and close.
 */
package com.mitano.gold.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mitano.gold.BaseActivity;
import com.mitano.gold.service.JsInterface;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent consistent with the intent handled when this activity is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// ERR_OK means paid, ERR_USER_CANCEL means the user backed out, and any other value counts
		// as failure.
		int code = baseResp.errCode;
	
		 // 支付反馈
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String extData = null;
			if (baseResp instanceof PayResp) {
				PayResp payResp = (PayResp) baseResp;
				extData = payResp.extData;
			}
			
			// Every outcome calls payResult and closes this screen; only the toast text differs.
			switch (code) {
			case BaseResp.ErrCode.ERR_OK:// 支付成功
				JsInterface.getInstance().payResult();
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
				JsInterface.getInstance().payResult();
				Toast.makeText(this, "你取消了支付", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:// 其他错误
				JsInterface.getInstance().payResult();
				// The SDK's errStr follows the failure text as the reported reason.
				Toast.makeText(this, "支付失败：" + baseResp.errStr, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
