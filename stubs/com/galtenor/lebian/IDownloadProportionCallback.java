// Stand-in for the Lebian resource downloader's progress listener (percent downloaded).
package com.galtenor.lebian;

public interface IDownloadProportionCallback {

    void onDownloadProportion(int proportion);
}
