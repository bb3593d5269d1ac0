// Stand-in for androidx.appcompat's AppCompatActivity: the framework Activity, with the support
// action bar mapped onto the framework's own. The real library is served only as an AAR whose
// resources need a newer framework than the one this build links against.
package androidx.appcompat.app;

import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
