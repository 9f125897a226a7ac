/*
 * Turns the text of a scanned code into an action chosen by its first character: a looks up a user
 * and opens the friend details, b looks up a group and opens the group details, and c and d open
 * the payment screen. Otherwise, text containing http opens in a viewer, a uuid: prefix starts the
 * desktop login request, and anything else shows an unknown-code toast. Lookups go through
 * PGService and finish asynchronously in AbsAPICallback, which either starts the next screen or
 * shows an error toast on the given activity.
 */
package com.cyleto.im.samimpro.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ErrorEnvity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.FriendDetailActivity;
import com.cyleto.im.samimpro.uis.activities.GroupDetailsActivity;
import com.cyleto.im.samimpro.uis.activities.PCLoginApplyActivity;
import com.cyleto.im.samimpro.uis.activities.PayActivity;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

public class ScanResultManager {

    public static void ScanResultLogic(final Activity activity, String scanResult) {
        try {
            // The first character is the type and everything after the second character is the
            // payload: a:1024 gives type a and payload 1024. Text shorter than two characters
            // throws here and is only printed by the catch below.
            String strscan = scanResult.substring(2);
            final String stype = scanResult.substring(0, 1);
            // The letter checks come first, so text that begins with a, b, c or d is handled as
            // that type even if it contains http.
            if (stype.equals("a")) {
                //用户
                //用户id是strscan
                getUserByIds2(activity, strscan);
            } else if (stype.equals("b")) {
                //群
                Log.i("wgd_jp", "ScanResultLogic: ======================" + strscan);
                String userid = ToolsUtils.getMyUserId();
                PGService.getInstance().getGroupById(strscan, userid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
                    @Override
                    public void onNext(ImGroupEntivity groupEntivity) {
                        Intent intent = new Intent(activity, GroupDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groupSeri", groupEntivity);
                        // Both the group object and its id from the response are passed on, with
                        // intype and scanUid fixed.
                        bundle.putLong("groupid", groupEntivity.getId());
                        bundle.putInt("intype", 2);
                        bundle.putString("scanUid", "");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        ToolsUtils.showToast(activity, activity.getResources().getString(R.string.net_error));
                    }

                });

            } else if (stype.equals("c")) {
                Intent intent = new Intent(activity, PayActivity.class);
                // Both payment types open PayActivity with the raw payload; only the extra key,
                // money here and paymoney for d, tells them apart.
                intent.putExtra("money", strscan);
                activity.startActivity(intent);
            } else if (stype.equals("d")) {
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("paymoney", strscan);
                activity.startActivity(intent);
            } else if (scanResult.contains("http")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The whole scanned text is used as the address, not the payload after the type
                // prefix.
                Uri content_url = Uri.parse(scanResult);
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if (scanResult.startsWith("uuid:")) {
                // PC客户端
                int pos = scanResult.indexOf(":");
                // pos is the first colon, so uuid:XYZ passes XYZ.
                PCLoginApplyActivity.start(activity, scanResult.substring(pos + 1));
            } else {
                ToolsUtils.showToast(activity, activity.getResources().getString(R.string.no_konw_qrcode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getUserByIds2(final Activity activity, final String destid) {
        String userid = ToolsUtils.getMyUserId();
        PGService.getInstance().getUserById(userid, destid, "1").subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity entivity) {
                // A null result opens nothing; the id passed on is parsed from the scanned text,
                // not read from the response.
                if (entivity != null) {
                    Intent intent = new Intent(activity, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", Long.parseLong(destid));
                    bundle.putInt("type", 7);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                try {
                    // The error text is ErrorEnvity JSON; otherwise the message itself is shown.
                    ErrorEnvity responseError = new Gson().fromJson(ex.getDisplayMessage(), ErrorEnvity.class);
                    ToolsUtils.showToast(activity, responseError.getData().getInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToolsUtils.showToast(activity, ex.getDisplayMessage());
                }

            }
        });

    }

}
