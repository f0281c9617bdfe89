package com.telrolia.jsyIM.onlinecontacts;

import com.telrolia.jsyIM.group.OnlineGroupTribeActivity;

/**
 * 选择接收人（人员、部门）：即 OnlineGroupTribeActivity 不带 type（为 0）承载 OnlineChoiceFragment。确定时
 * fragment 把选择存入 "unchoice" 并返回 1，返回键返回 7（inform/OnlineSendGroupActivity 以 456 打开）。
 */
public class OnlinceChoiceActivity extends OnlineGroupTribeActivity {
}
