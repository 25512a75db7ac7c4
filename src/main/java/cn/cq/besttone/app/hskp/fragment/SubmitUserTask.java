/*
 * Sends the edited name, region ids and address from UserDetailFragment to the server. On success
 * it writes the same values into the stored user and closes the activity.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.User;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class SubmitUserTask extends BaseTask<String, Integer, JsonResult> {
    final UserDetailFragment fragment;

    SubmitUserTask(UserDetailFragment fragment, Context context, String message) {
        super(context, message);
        this.fragment = fragment;
    }

    @Override
    protected JsonResult request(String... params) throws ApiException, IOException, RequestException {
        // The three ids go through Integer.parseInt, so each must hold a number.
        // UserDetailFragment keeps them as numeric strings taken from the profile or from the
        // selected region codes.
        return CRApplication.getService().editInfo(this.fragment.activity, this.fragment.nameEditText.getText().toString(), Integer.parseInt(this.fragment.provinceId), Integer.parseInt(this.fragment.cityId), Integer.parseInt(this.fragment.districtId), this.fragment.addressEditText.getText().toString());
    }

    @Override
    protected void deliver(JsonResult result) {

        // The stored "userInfo" object is loaded and updated from the form fields, not from the
        // response. It is saved back and set as the application's current user before the activity
        // finishes. On failure the server message is shown and the screen stays open.
        if (result.getSuccess()) {
            User user = (User) ObjectStorage.loadObject(this.fragment.activity, "userInfo");
            user.setAddress(this.fragment.addressEditText.getText().toString());
            user.setDistrict(Integer.valueOf(Integer.parseInt(this.fragment.districtId)));
            user.setCity(Integer.valueOf(Integer.parseInt(this.fragment.cityId)));
            user.setProvince(Integer.valueOf(Integer.parseInt(this.fragment.provinceId)));
            user.setUserName(this.fragment.nameEditText.getText().toString());
            ObjectStorage.saveObject(this.fragment.activity, user, "userInfo");
            CRApplication.setUserInfo(user);
            this.fragment.activity.finish();
        } else {
            Toast.makeText(this.fragment.activity, result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
