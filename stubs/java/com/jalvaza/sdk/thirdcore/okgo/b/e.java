// Stand-in for OkGo's StringCallback under the shortened name com.jalvaza.sdk.thirdcore.okgo.b.e that part of the
// in-game SDK uses (OkGo is not served by any registry).
package com.jalvaza.sdk.thirdcore.okgo.b;

import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;

public abstract class e extends StringCallback {
}
