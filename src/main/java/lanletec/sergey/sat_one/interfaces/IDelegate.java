/*
 * Callback pair through which a BaseTask reports whether its JSON result arrived.
 */
package lanletec.sergey.sat_one.interfaces;

import lanletec.sergey.sat_one.tasks.BaseTask;

public interface IDelegate {
    void onSuccess(BaseTask task);

    void onFailure(BaseTask task);
}
