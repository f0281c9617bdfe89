/*
 * Shows an OnlineContactsSFragment for one department. onCreate copies the id, appId, orgId,
 * departmentName, txlrelease and personTotal extras from the launching Intent into the fragment's
 * arguments under the same keys, then places the fragment in the contacts container. getResources
 * resets the configuration to defaults every time it is called.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;

public class OnlineContactsActivity extends FragmentActivity {

    private String departmentId;
    private String appId;
    private String orgId;
    private String departmentName;
    private String txlrelease;
    private int basePersonTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondfragment);
        // Makes the status bar translucent so the layout can draw behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        departmentId = getIntent().getStringExtra("id");
        appId = getIntent().getStringExtra("appId");
        orgId = getIntent().getStringExtra("orgId");
        departmentName = getIntent().getStringExtra("departmentName");
        txlrelease= getIntent().getStringExtra("txlrelease");
        // A missing personTotal extra becomes 0; missing string extras stay null and are passed on
        // as null.
        basePersonTotal=getIntent().getIntExtra("personTotal",0);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        OnlineContactsSFragment Mainfragment = new OnlineContactsSFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id",departmentId);
        bundle.putString("appId",appId);
        bundle.putString("orgId",orgId);
        bundle.putString("departmentName",departmentName);
        bundle.putInt("personTotal",basePersonTotal);
        bundle.putString("txlrelease",txlrelease);
        Mainfragment.setArguments(bundle);

        ft.replace(R.id.contacts_fragment_content, Mainfragment);
        ft.commit();
    }

    /**
     * setToDefaults sets fontScale back to 1, so the system font size setting does not scale text
     * here. The shared Resources object is updated on every call, not just once.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config= new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
