// Stand-in for the Adobe AIR runtime's launcher activity: it hands itself to AndroidActivityWrapper
// and tells the wrapper's listeners when it starts and resumes. It runs no ActionScript.
package air.com.adobe.appentry;

import android.app.Activity;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;

public class AppEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidActivityWrapper.CreateAndroidActivityWrapper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(AndroidActivityWrapper.ActivityState.RESUMED);
    }
}
