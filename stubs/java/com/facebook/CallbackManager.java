// Stand-in for the Facebook SDK (not the vendor's SDK): no sign-in activity is ever started, so
// the manager handles no activity result. Only what the app uses.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
