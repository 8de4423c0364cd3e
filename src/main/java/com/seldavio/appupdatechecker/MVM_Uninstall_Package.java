/*
 * Reacts to package-removal broadcasts. When the removed package equals MVM_Utill.pm_details, it
 * opens MVM_List_Of_Apps and finishes the receiving context, which is cast to MVM_App_Details.
 */
package com.seldavio.appupdatechecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MVM_Uninstall_Package extends BroadcastReceiver {

Context con;
  @Override
  public void onReceive(Context context, Intent intent) {
     con=context;
      if(intent.getAction().matches(Intent.ACTION_PACKAGE_REMOVED)) {
          Uri data = intent.getData();
          // For a package: URI the scheme-specific part is the package name.
          String name=data.getEncodedSchemeSpecificPart();
          // pm_details is null until a package is chosen, so removals of unrelated packages are
          // ignored before then.
          if(MVM_Utill.pm_details!=null) {
          if (name.matches(MVM_Utill.pm_details)) {
              Intent intent_mainview=new Intent(context,MVM_List_Of_Apps.class);
              con.startActivity(intent_mainview);
              ((MVM_App_Details) con).finish();
          }
          }
      }
  }

}
