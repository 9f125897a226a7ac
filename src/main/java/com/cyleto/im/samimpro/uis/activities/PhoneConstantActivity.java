package com.cyleto.im.samimpro.uis.activities;

/**
 * 添加手机联系人（主页菜单“添加朋友”打开的页面）：就是 ContactActivity，它的布局与
 * 下拉控件也以 phone_constant 命名。
 */
public class PhoneConstantActivity extends ContactActivity {
}
