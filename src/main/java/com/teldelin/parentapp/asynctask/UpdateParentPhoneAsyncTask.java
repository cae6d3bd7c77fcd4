/*
 * Reports the parent device's own app version to "/rest/updatephone" through BaseAsyncTask, then
 * merges the kid-phone list from the reply into the stored registration. preCreateRequest fills in
 * the type, version name and version code from the package manager. modifyRequestBeforeSubmit
 * copies the parent phone id into the phone id, and onPostValidResponse writes the returned kid
 * list back. It runs without a progress dialog and gives no demo-mode or local-database response.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.UpdatePhoneRequest;

@Deprecated
public class UpdateParentPhoneAsyncTask extends BaseAsyncTask<UpdatePhoneRequest, RegisterResponse> {
	public static final String TAG = "UpdatePhoneAsyncTask";
	Context context;
	
	public UpdateParentPhoneAsyncTask(Context context) {
		// Command code 6 is passed with a null phone id, because the phone id comes from the
		// request's parent phone id instead.
		super(context, 6, "/rest/updatephone", null);
		this.context = context;
		setShowProgressDialog(false);
	}

	@Override
	protected RegisterResponse createLocaleDbResponse(UpdatePhoneRequest request, String currentLocalStorage) {
		return null;
	}
	
	@Override
	public Class<RegisterResponse> createResponseClazz() {
		return RegisterResponse.class;
	}
	
	@Override
	public boolean onErrorResponse(UpdatePhoneRequest request, RegisterResponse response) {
		return false;
	}
	@Override
	public boolean onValidResponse(UpdatePhoneRequest request, RegisterResponse response) {
		return true;
	}
	@Override
	public String createDemoModeResponse(UpdatePhoneRequest request, String currentLocalStorage) {
		return null;
	}

	@Override
	public void modifyRequestBeforeSubmit(UpdatePhoneRequest request, String... args) {
		// When the request has no parent phone id, the phone id stays unset.
		if (request.getParentPhoneId() != null) {
			request.setPhoneId(request.getParentPhoneId().toString());
		}
	}

	@Override
	public void onPostValidResponse(UpdatePhoneRequest request, RegisterResponse response) {
		// The stored kid list is replaced only when the server returned one and a saved
		// registration exists; otherwise stored data is left untouched.
		if (response.getKidsPhoneId() != null) {
			RegisterResponse parent = ParentAppHelper.loadRegisterResponse(getContext());
			if (parent != null) {
				parent.setKidsPhoneId(response.getKidsPhoneId());
				ParentAppHelper.saveRegisterResponse(getContext(), parent);
			}
		}
	}

	@Override
	public UpdatePhoneRequest preCreateRequest() {
		UpdatePhoneRequest request = new UpdatePhoneRequest();
		request.setType("1");
		try {
			// If the package lookup fails, the version and app code stay unset and the request is
			// still returned with type "1".
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			request.setVersion(packageInfo.versionName);
			request.setAppCode(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return request;
	}

	
}
