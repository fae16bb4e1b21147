/*
 * Background task that yields a JSON object; on the main thread it stores the result, then calls
 * onSuccess if it is non-null and onFailure if it is null.
 */
package lanletec.sergey.sat_one.tasks;

import android.os.AsyncTask;

import lanletec.sergey.sat_one.interfaces.IDelegate;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask<Void, Void, JSONObject> {
    private IDelegate delegate;
    private JSONObject resultData;

    public BaseTask(IDelegate delegate) {
        this.delegate = delegate;
    }

    public JSONObject getResultData() {
        return resultData;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Stored first so the delegate can read it through getResultData.
        resultData = result;
        if (result != null) {
            delegate.onSuccess(this);
        } else {
            delegate.onFailure(this);
        }
    }
}
