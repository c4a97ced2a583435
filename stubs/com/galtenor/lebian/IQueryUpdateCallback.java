// Stand-in for the Lebian resource downloader's answer to an update query.
package com.galtenor.lebian;

public interface IQueryUpdateCallback {

    void onUpdateResult(int result);
}
