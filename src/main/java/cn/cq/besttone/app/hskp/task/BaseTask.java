/*
 * Base for background requests. onPreExecute can show a progress dialog, and doInBackground runs
 * the subclass's request and turns each failure into a message and error code. onPostExecute
 * closes the dialog, then does one of three things: shows that message, sends the user to login
 * when the response reports an expired session, or hands the result to deliver. The failed,
 * errorCode and message fields carry state from the background step to the UI step.
 */
package cn.cq.besttone.app.hskp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.model.JsonResult;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.ForbiddenException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.exception.ServerException;
import com.velridex.android.base.exception.UnauthorizedException;

import java.io.IOException;

/**
 * 基础任务的父类.
 */
public abstract class BaseTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * Created on the first onPreExecute that has progress enabled, and reused afterwards.
     */
    protected ProgressDialog progressDialog;
    /**
     * 任务若执行失败,则该标志为true,默认为false.
     */
    protected Boolean failed = false;
    /**
     * 是否显示进度条,默认为false.
     */
    protected Boolean showProgress = false;
    /**
     * 这次任务失败的错误代码,提供外部判断是否处理失败.
     */
    protected int errorCode = -1;

    protected Context context;
    /**
     * Serves as the progress dialog text before the request and as the error text shown after a
     * failure.
     */
    protected String message;

    /**
     * 不显示进度条.
     */
    public BaseTask(final Context context) {
        this.context = context;
    }

    /**
     * 消息不为空时显示进度条.
     */
    public BaseTask(final Context context, final String message) {
        this.context = context;
        // Progress is shown only when the message is non-empty, so a null or empty message behaves
        // like the one-argument constructor.
        this.showProgress = CollectionUtils.isNotEmpty(message);
        this.message = message;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(final Params... params) {
        // The more specific exception types are caught before IOException and Exception, so each
        // keeps its own message. IOException and other exceptions leave errorCode at -1.
        try {
            return request(params);
        } catch (UnauthorizedException e) {
            this.errorCode = e.getStatusCode();
            this.message = "你无权访问该页面。";
        } catch (ForbiddenException e) {
            this.errorCode = e.getStatusCode();
            this.message = "服务器拒绝访问。";
        } catch (ServerException e) {
            this.errorCode = e.getStatusCode();
            this.message = "系统调用异常， 服务器返回代码：" + e.getStatusCode();
        } catch (IOException e) {
            this.message = "网络错误，请稍后再试。";
        } catch (Exception e) {
            this.message = e.getMessage();
        }
        // Reached only when an exception was caught, so a null result returned by request itself
        // does not count as a failure.
        this.failed = true;
        return null;
    }

    /**
     * 配合{@link #deliver(Object)}实现后续的流程.
     */
    protected abstract Result request(Params... params) throws ApiException, IOException,
            RequestException;

    /**
     * 将有用的响应数据传递下去并继续执行的流程.
     */
    protected abstract void deliver(Result result);

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(final Result result) {
        super.onPostExecute(result);
        if (this.showProgress) {
            this.progressDialog.dismiss();
        }
        if (this.failed) {
            showMessage();
        } else {
            // A non-null result must be a JsonResult, because it is cast here. A raw message of
            // "000002" opens the login screen, stops push and shows a toast, and deliver is not
            // called for that result.
            if(result != null && "000002".equals(((JsonResult)result).getRawMessage())){
                Intent intent = new Intent(this.context, CommonActivity.class);
                intent.putExtra("topTitle", "我的账号");
                intent.putExtra("fragment", new LoginFragment());
                intent.putExtra("fragmentName", "loginFragment");

                intent.putExtra("newTask", "newTask");
                CRApplication.stopPush(this.context);
                context.startActivity(intent);
                
                Toast.makeText(context, "登录失效,请重新登录", Toast.LENGTH_LONG).show();

            } else {
               deliver(result); 
            }
        }
    }

    protected String getString(final int resId) {
        return this.context.getString(resId);
    }

    protected void showMessage() {
        Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPreExecute() {
        if (this.showProgress) {
            // Builds the dialog only once; later runs of the same task update its text and show it
            // again.
            if (CollectionUtils.isEmpty(this.progressDialog)) {
                this.progressDialog = ProgressDialog.show(this.context, null, this.message);
                this.progressDialog.setCancelable(true);
                this.progressDialog.setCanceledOnTouchOutside(false);
            } else {
                this.progressDialog.setMessage(this.message);
                this.progressDialog.show();
            }
        }
    }

}
