/*
 * Deletes a board on the server off the UI thread and reports the outcome on a DetailActivity. The
 * progress indicator is shown before the request and hidden on cancel or on completion.
 * doInBackground passes the board id to the protocol call, and onPostExecute hands the response to
 * the handler, which shows a toast, finishes the activity on success and broadcasts a reload.
 */
package com.cysanix.adf.photopunch;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cysanix.adf.photopunch.protocol.DeleteBoardResponse;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

import com.cysanix.adf.photopunch.R;

class DeleteBoardTask extends AsyncTask {
    final DetailActivity activity;

    DeleteBoardTask(DetailActivity activityParam) {
        activity = activityParam;
    }

    /**
     * UI관련 설정을 아래에서 설정해주기 전에 전처리를 해주는 부분이다
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgress(true);
    }

    /**
     * 작업이 취소되었을 때 프로그래스를 숨긴다.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.showProgress(false);
    }

    /**
     * 백그라운드 작업을 수행한다
     */
    @Override
    protected ProtocolResponse doInBackground(Object... params) {
        // The caller must pass a String[]; a plain Object[] built from separate arguments fails
        // this cast, and params[0] is taken as the board id.
        return deleteBoardInBackground((String[]) params);
    }

    /**
     * 백그라운드 작업이 완료되었을 때 UI에 이를 반영해주는 부분이다.
     */
    @Override
    protected void onPostExecute(Object result) {
        handleDeleteBoardResponse((ProtocolResponse) result);
    }

    protected ProtocolResponse deleteBoardInBackground(String... params) {
        ProtocolResponse response = null;

        try {
            // A ProtocolException is only printed and leaves response null, which the handler
            // treats as a failure.
            response = PhotoPunchProtocolUtils.getInstance().deleteBoard(params[0], null);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread. There are three outcomes: a response
     * of another type, a null response, or a DeleteBoardResponse, and only the last reaches the
     * result check.
     */
    protected void handleDeleteBoardResponse(ProtocolResponse response) {
        super.onPostExecute(response);
        activity.showProgress(false);

        if (response != null && (response instanceof DeleteBoardResponse) == false) {
            AlertManager.getInstance().showToast(R.string.board_delete_failed_msg, Toast.LENGTH_LONG);
        } else if (response != null) {
            // A result of 1 shows the short done toast and finishes the activity; any other value
            // shows the long failure toast.
            if (((DeleteBoardResponse) response).result == 1) {
                AlertManager.getInstance().showToast(R.string.board_delete_done_msg, Toast.LENGTH_SHORT);
                activity.finish();
            } else {
                AlertManager.getInstance().showToast(R.string.board_delete_failed_msg, Toast.LENGTH_LONG);
            }
            // 메인 액티비티로 데이터 변경되었음을 알려준다
            Intent intent = new Intent("com.cysanix.adf.photopunch.main.reload");
            // The reload broadcast goes out for every DeleteBoardResponse, even when result is not
            // 1.
            activity.sendBroadcast(intent);
        } else {
            AlertManager.getInstance().showToast(R.string.board_delete_failed_msg, Toast.LENGTH_LONG);
        }
    }
}
