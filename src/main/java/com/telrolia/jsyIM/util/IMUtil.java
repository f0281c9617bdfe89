/*
 * CheckNework asks ImHelper whether the network is reachable; if it is not, it shows an
 * AlertDialog with a single confirm button and returns false. GetEmployeeByUsername reads one
 * PersonEntity row from the local DBFlow database.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.view.View;

import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class IMUtil {


    public static boolean CheckNework(Context context) {
        boolean result = true;
        if (!ImHelper.getInstance().isNetWork(context)) {
            new AlertDialog(context).builder()
                    .setMsg("网络连接错误，请检查网络")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            result = false;
        }

        return result;

    }

    public static PersonEntity GetEmployeeByUsername(String username,String groupnumber) {

        // username must match exactly, while org_id is matched with SQL LIKE, so wildcard
        // characters in groupnumber widen the match. If several rows match, the one with the
        // lowest sort value is returned; querySingle yields null when none match.
        PersonEntity buffer = SQLite.select().from(PersonEntity.class)
                .where(PersonEntity_Table.username.eq(username))
                .and(PersonEntity_Table.org_id.like(groupnumber))
                .orderBy(PersonEntity_Table.sort,true).querySingle();
        return buffer;

    }


}
