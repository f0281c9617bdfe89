/*
 * Keeps the chosen recipients in one list that the adapter displays and that is only ever changed
 * in place. The list is loaded from the "sendnotification" store on start, grows with the people
 * SendGroupActivity returns, and is replaced by what RemovePerson leaves. It is written back to
 * the same store when the page is left by either back route. Both child pages use the same request
 * code and are told apart by the result code they return.
 */
package com.telrolia.jsyIM.inform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收人（本地通讯录）：列出 "sendnotification" 里已选的人，可添加（SendGroupActivity）或移出
 * （RemovePerson），返回时写回 "sendnotification" 并以 4 返回。在线通讯录对应 OnlineRecipientActivity。
 */
public class RecipientActivity extends BaseActivity implements View.OnClickListener {
    private View title_bar;
    private TextView classifyleft_button;
    private TextView classifyaction;
    private ImageView classifyright_button;
    private ListView recipientlist;
    private Dialog dialog;
    private RecipientAdapter recipientAdapter;
    // The adapter holds this list, so it is only changed in place.
    private List<PersonEntity> currentUsernameEntity = new ArrayList<>();
    /**
     * Result code sent back on every exit; the intent carries no data, so the list travels only
     * through the "sendnotification" store.
     */
    private int RECIPIENTID = 4;
    /**
     * Request code shared by both child pages; onActivityResult ignores it and branches on
     * resultCode instead, 1 for additions and 7 for removals.
     */
    private int TRIBEACTIVITYFORRESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is added only from API 19, where the flag exists.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_recipient);
        title_bar = findViewById(R.id.title_bar);
        classifyleft_button = (TextView) findViewById(R.id.classifyleft_button);
        classifyaction = (TextView) findViewById(R.id.classifyaction);
        classifyright_button = (ImageView) findViewById(R.id.classifyright_button);
        recipientlist = (ListView) findViewById(R.id.recipientlist);
        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);
        classifyaction.setText("接收人");
        classifyleft_button.setOnClickListener(this);
        classifyright_button.setOnClickListener(this);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);

        // Filled with addAll rather than reassigned, so the adapter created next and every later
        // result work on the same list instance.
        currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this, "sendnotification"));
        recipientAdapter = new RecipientAdapter(this, currentUsernameEntity);
        recipientlist.setAdapter(recipientAdapter);
        recipientlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(RecipientActivity.this, ContactsDetailActivity.class);
                // The clicked position indexes the list directly, which works because the adapter
                // shows currentUsernameEntity in the same order; the username decides which
                // contact detail page opens.
                intent.putExtra("USERNAME", currentUsernameEntity.get(i).getUsername());
                startActivity(intent);
            }
        });
    }

    /**
     * Back always saves the list and finishes with RECIPIENTID; the default back handling is never
     * called.
     */
    @Override
    public void onBackPressed() {
        setBackEvent();
    }

    private void setBackEvent() {
        // Saved before finish so the caller finds the edited list under "sendnotification" when it
        // handles the result.
        ImHelper.getInstance().sendnotification(currentUsernameEntity, this, "sendnotification");
        setResult(RECIPIENTID, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classifyleft_button:
                setBackEvent();
                break;
            case R.id.classifyright_button:
                showAlertDialog();
                break;
        }
    }

    private void showAlertDialog() {
        // A new dialog is built on every tap and replaces the field; each option dismisses it
        // before acting.
        dialog = new Dialog(this, R.style.dialog);
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.recipient_dialog, null);
        dialog.setContentView(view_dialog);
        TextView tv_xinxi = (TextView) view_dialog.findViewById(R.id.tv_xinxi);
        TextView tv_tuichu = (TextView) view_dialog.findViewById(R.id.tv_tuichu);
        TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
        tv_xinxi.setText("添加接收人");
        tv_tuichu.setText("移出接收人");
        tv_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As AddsendPerson: the own account first, then everyone already chosen.
                List<String> usernames = new ArrayList<>();
                usernames.add(SharePreferenceUtil.getInstance(RecipientActivity.this).getString("openimaccountkey", ""));
                for (PersonEntity personEntity : currentUsernameEntity) {
                    usernames.add(personEntity.getUsername());
                }
                Intent intent = new Intent(RecipientActivity.this, SendGroupActivity.class);
                intent.putExtra("istribeoradd", false);
                // The list is an ArrayList, which is Serializable, so the cast lets it travel as
                // one extra.
                intent.putExtra("username", (Serializable) usernames);
                dialog.dismiss();
                startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
            }
        });
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RemovePerson gets the current list through the store under "usernameentity"
                // before it starts, which is a different key from the one this page saves to on
                // exit.
                ImHelper.getInstance().sendnotification(currentUsernameEntity, RecipientActivity.this, "usernameentity");
                dialog.dismiss();
                startActivityForResult(new Intent(RecipientActivity.this, RemovePerson.class), TRIBEACTIVITYFORRESULT);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Pinned to the bottom at full width and wrap-content height, so the options appear as a
        // bottom sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled child page, leaves the list unchanged.
        if (resultCode == 1) {
            // SendGroupActivity hands the newly chosen people back under "sendnotification".
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this, "sendnotification"));
            // notifyDataSetChanged is enough here because the adapter holds this same list.
            recipientAdapter.notifyDataSetChanged();
        } else if (resultCode == 7) {
            // RemovePerson returns the remaining people either in the result (after its search)
            // or under "sendnotification".
            currentUsernameEntity.clear();
            // The list is refilled from one source only: the result extra when present, otherwise
            // the store, so the removal page's version of the list replaces this one.
            if (data != null && data.getSerializableExtra("usernameentity") != null) {
                currentUsernameEntity.addAll((List<PersonEntity>) data.getSerializableExtra("usernameentity"));
            } else {
                currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this, "sendnotification"));
            }
            recipientAdapter.notifyDataSetChanged();
        }
    }

    class RecipientAdapter extends CommonAdapter<PersonEntity> {

        public RecipientAdapter(Context context, List<PersonEntity> list) {
            super(context, list, R.layout.recipient_item);
        }

        @Override
        public void convert(int position, ViewHolder helper, PersonEntity personEntity) {
            // Only the exact value "女" gets the woman icon; any other value, null included, gets
            // the man icon, because equals is called on the literal.
            helper.setImageResource(R.id.recipient_head, "女".equals(personEntity.getSex()) ? R.drawable.icon_woman : R.drawable.icon_man);
            helper.setText(R.id.recipient_name, personEntity.getName());
            helper.setText(R.id.content, personEntity.getPosts());
        }
    }
}
