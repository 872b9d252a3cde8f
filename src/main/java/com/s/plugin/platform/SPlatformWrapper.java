/*
 * Simulates a channel platform SDK: each entry point (init, login, account switch, pay,
 * anti-addiction, exit) opens a dialog whose buttons pick the outcome and fire the matching
 * inherited success or failure callback. Configuration is read once from a JSON file on external
 * storage; its "checking" flag turns on an acceptance mode that appends game, role or order
 * details to the dialogs. Login needs the init dialog to have reported success first. A confirmed
 * account switch starts login again.
 */
package com.s.plugin.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.OrderInfo;
import com.s.plugin.platform.model.PlatformError;
import com.s.plugin.platform.overlay.FloatWindowListener;
import com.s.plugin.platform.overlay.FloatingButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * demo示例<br>
 * 备注：这个demo并没有真实开发平台的功能，只是模拟平台执行流程的一个示例代码。
 *
 */
public final class SPlatformWrapper extends BasePlatform {
    /**
     * Acceptance-mode switch; loadConfig is the only place that sets it, and it stays false if the
     * config file is missing or unreadable.
     */
    private boolean checkingMode = false;//是否验收模式

    @Override
    public String getPlatformName() {
        // Fixed identifier and SDK version reported by this simulated platform.
        return "demo";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "2.1";
    }

    /**
     * 加载配置
     */
    @Override
    protected void loadConfig() {
        // A completed initialization is not repeated; a failed one leaves initialized false, so a
        // later call reads the file and shows the dialog again.
        if (initialized) {
            return;
        }
        initStarted = true;
        String jsonFileName = "config.json";
        // 获取SDK目录的存放路径
        final String sdkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SDemo";
        // The path resolves to <external storage>/SDemo/config.json.
        String file = sdkDir + File.separator + jsonFileName;
        File configFile = new File(file);
        if (configFile.exists()) {
            try {
                // 解析json
                String result = "";
                String line = "";
                FileInputStream fileInput = new FileInputStream(file);
                InputStreamReader inputReader = new InputStreamReader(fileInput);
                BufferedReader bufReader = new BufferedReader(inputReader);
                try {
                    // Lines are joined without separators before parsing, which JSON tolerates
                    // because whitespace between tokens is optional.
                    while ((line = bufReader.readLine()) != null) {
                        result += line;
                    }
                    JSONObject jsObj = new JSONObject(result);
                    // Only the "checking" key is read; a missing or non-boolean value gives false.
                    checkingMode = jsObj.optBoolean("checking", false);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    bufReader.close();
                }
            } catch (Exception e2) {
            }
        }
        // Reached whether or not the file exists or parsed, so the init dialog always appears on
        // this path; a JSON parse error or file open failure is swallowed by the outer empty
        // catch.
        showInitDialog();
    }

    /**
     * 登录
     */
    @Override
    public void doLogin() {
        super.doLogin();
        // Set before the init check, so the flag is on even when this call only starts
        // initialization.
        loginStarted = true;
        // Without a successful init the login dialog is not shown in this call; loadConfig opens
        // the init dialog instead.
        if (!initialized) {
            loadConfig();
            return;
        }
        showLoginDialog();
    }

    /**
     * 切换账号
     */
    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // A null position makes the dialog text carry no trigger label.
        showSwitchAccountDialog(null);
    }

    /**
     * 支付
     */
    @Override
    protected void onPayOrder(OrderInfo orderInfo) {
        // The order argument is not used here; the dialog reads the inherited currentOrder
        // instead.
        showPaymentDialog();
    }

    /**
     * 退出
     */
    @Override
    public void doExit() {
        super.doExit();
        showExitDialog();
    }

    /**
     * 手动触发防沉迷
     */
    @Override
    protected void showAntiAddictionDialog() {
        showAntiAddictionResultDialog();
    }

    /**
     * 设置角色信息，验收模式下弹出角色信息
     */
    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        super.setRoleInfo(roleInfo);
        // Shown on every call, and its switch-account action opens the same switch dialog labelled
        // with the floating-window trigger.
        FloatingButton.getInstance().show(getActivity(), new FloatWindowListener() {
            @Override
            public void onSwitchAccount() {
                showSwitchAccountDialog("悬浮窗");
            }
        });
        // In acceptance mode the role just stored by the super call is echoed back so a tester can
        // check each field.
        if (checkingMode) {
            String title = "设置角色信息";
            String message = "请检查角色信息";
            title += "(验收模式)";
            message += "\n角色ID:" + currentRole.roleId;
            message += "\n角色名:" + currentRole.roleName;
            message += "\n区服ID:" + currentRole.serverId;
            message += "\n区服名:" + currentRole.serverName;
            message += "\n是否新角色:" + (currentRole.isNewRole ? "新角色" : "已有角色");
            message += "\n角色等级:" + currentRole.roleLevel;
            message += "\nVIP等级:" + currentRole.vipLevel;
            message += "\n用户游戏币余额:" + currentRole.balance;
            message += "\n公会名称:" + currentRole.guildName;
            showAlertDialog(title, message);
        }
    }

    /**
     * 角色等级升级
     *
     * @param newLevel
     */
    @Override
    public void onRoleLevelUpgrade(int newLevel) {
        super.onRoleLevelUpgrade(newLevel);
        // Shows the new level, e.g. 30 is formatted into the text as "30".
        Toast.makeText(getActivity(), String.format("角色等级升级到%d级了", newLevel), Toast.LENGTH_LONG).show();
    }

    /**
     * 角色名更新
     *
     * @param newName
     */
    @Override
    public void onRoleNameUpdate(String newName) {
        super.onRoleNameUpdate(newName);
        Toast.makeText(getActivity(), String.format("角色名更新为%s", newName), Toast.LENGTH_LONG).show();
    }

    @Override
    public void doEnterPlatform() {
        super.doEnterPlatform();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("平台中心");
        dialogBuilder.setMessage("已经打开平台中心了");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    //从AndroidManifest.xml中读取参数
    @Override
    public Map<String, String> getAppInfo() {
        // An empty map, not null, is returned when the metadata is absent or the package lookup
        // fails.
        Map<String, String> paramsMap = new HashMap<String, String>();
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (null == appInfo || null == appInfo.metaData) {
                return paramsMap;
            }
            // The manifest meta-data key "publickkey" is read and exposed to callers under the key
            // "appkey"; an empty string is treated like a missing value and not added.
            String publicKey = appInfo.metaData.getString("publickkey");
            if (null != publicKey && publicKey.length() != 0) {
                paramsMap.put("appkey", publicKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    /**
     * 模拟初始化SDK回调
     */
    private void showInitDialog() {
        String title = "模拟初始化";
        String message = "请选择模拟初始化结果";
        if (checkingMode) {
            title += "(验收模式)";
            message += "\n游戏名:" + getGameConfig().name;
            message += "\n简写:" + getGameConfig().shortName;
            // A direction of 0 is shown as landscape; any other value is shown as portrait.
            message += "\n屏幕方向:" + (getGameConfig().direction == 0 ? "横屏" : "竖屏");
            // Reports whether the running Application object is an SPlatformApplication.
            message += "\nApplication:" + (getActivity().getApplication() instanceof SPlatformApplication ? "正确" : "错误");
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // Non-cancelable so the tester must pick success or failure; back-dismissal would leave
        // initialization without any result.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("初始化成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is set before onInitSuccess runs, so code triggered by that callback
                // already sees the platform as initialized.
                initialized = true;
                onInitSuccess();
            }
        });
        dialogBuilder.setNegativeButton("初始化失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Failure leaves initialized false, allowing loadConfig to show this dialog again
                // on the next attempt.
                initialized = false;
                onInitFailed(PlatformError.initFailure("初始化失败"));
            }
        });
        dialogBuilder.show();
    }

    /**
     * 模拟登录
     */
    private void showLoginDialog() {
        String message = "请输入账号：";
        final EditText et = new EditText(getActivity());
        String kDemoUserName = "_DemoUserName_";
        // The last account entered is kept in the private "SDemo" preferences under the
        // "_DemoUserName_" key and prefilled next time.
        final SharedPreferences sp = getActivity().getSharedPreferences("SDemo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        String demoUserName = sp.getString(kDemoUserName, null);
        Log.d("SYSDK", "demoUserName:" + (demoUserName != null ? demoUserName : "null"));
        if (demoUserName != null) {
            et.setText(demoUserName);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("模拟登录");
        dialogBuilder.setMessage(message);
        dialogBuilder.setView(et);
        // Unlike the other simulated dialogs this one is cancelable, so backing out fires neither
        // login callback.
        dialogBuilder.setPositiveButton("登录成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String account = et.getText().toString().trim();
                // A blank or whitespace-only entry only shows a toast: the dialog is already
                // dismissed and neither onLoginSuccess nor onLoginFailed fires.
                if (null == account || account.length() == 0) {
                    Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString(kDemoUserName, account);
                    // commit writes synchronously, so the name is stored before the success
                    // callback runs.
                    editor.commit();
                    Map<String, String> loginData = new HashMap<String, String>();
                    // The trimmed account text is the only login datum, passed as "uid".
                    loginData.put("uid", account);
                    onLoginSuccess(loginData);
                }
            }
        });
        dialogBuilder.setNegativeButton("登录失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onLoginFailed(PlatformError.loginFailure());
            }
        });
        dialogBuilder.show();
    }

    /**
     * 模拟支付回调
     */
    public void showPaymentDialog() {
        String title = "模拟支付";
        String message = "请选择模拟支付结果，注意：发货以服务器具体通知的金额为准";
        if (checkingMode) {
            title += "(验收模式)";
            String productType = "";
            // Product type codes 0 to 6 map to fixed labels; any other code falls back to its
            // number, so a type of 9 is shown as "9(9)".
            switch(currentOrder.productType) {
                case 0:
                    productType = "普通";
                    break;
                case 1:
                    productType = "月卡";
                    break;
                case 2:
                    productType = "周卡";
                    break;
                case 3:
                    productType = "季卡";
                    break;
                case 4:
                    productType = "年卡";
                    break;
                case 5:
                    productType = "无限卡";
                    break;
                case 6:
                    productType = "其他(福利)";
                    break;
                default:
                    productType = String.valueOf(currentOrder.productType);
                    break;
            }
            message += "\n名称:" + currentOrder.productName;
            message += "\n描述:" + currentOrder.productDesc;
            message += "\n数量:" + currentOrder.productCount;
            message += "\n单价:" + currentOrder.productPrice;
            // The total is calculated here from count times unit price rather than taken from the
            // order.
            message += "\n金额:" + currentOrder.productCount * currentOrder.productPrice;
            message += "\n类型:" + String.format("%s(%d)", productType, currentOrder.productType);
            message += "\n货币:" + currentOrder.coinName;
            message += "\n兑换比例:" + currentOrder.coinRate;
            message += "\n产品ID:" + currentOrder.productId;
            message += "\n扩展信息:" + currentOrder.extendInfo;
            message += "\n*****角色信息*****";
            message += "\n角色ID:" + currentOrder.roleId;
            message += "\n角色名:" + currentOrder.roleName;
            message += "\n区服ID:" + currentOrder.serverId;
            message += "\n区服名:" + currentOrder.serverName;
            message += "\n角色等级:" + currentOrder.roleLevel;
            message += "\nVIP等级:" + currentOrder.vipLevel;
            message += "\n用户游戏币余额:" + currentOrder.balance;
            message += "\n公会名称:" + currentOrder.guildName;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // Non-cancelable so every payment ends in exactly one of the two callbacks.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onPaySuccess();
            }
        });
        dialogBuilder.setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onPayFailed(PlatformError.payFailure());
            }
        });
        dialogBuilder.show();
    }

    /**
     * 模拟切换账号回调
     *
     * @param position 触发位置
     */
    public void showSwitchAccountDialog(String position) {
        if (null == position) {
            // Normalised to empty so String.format inserts nothing instead of the text "null".
            position = "";
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(String.format("模拟%s切换账号", position));
        dialogBuilder.setMessage(String.format("请选择模拟%s切换账号结果", position));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("切换账号成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The switch callback fires before doLogin, which then opens the login dialog, or
                // the init dialog if initialization has not succeeded.
                onAccountSwitchSuccess();
                doLogin();
                Toast.makeText(getActivity(), "切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG).show();
            }
        });
        dialogBuilder.setNegativeButton("切换账号失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Failure has no callback; only a toast tells the tester nothing changed.
                Toast.makeText(getActivity(), "切换账号失败，不作处理", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.show();
    }

    /**
     * 模拟防沉迷回调
     */
    public void showAntiAddictionResultDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("模拟防沉迷");
        dialogBuilder.setMessage("请选择模拟防沉迷结果");
        // Cancelable, so dismissing with back reports no anti-addiction result at all.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("已成年", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Result code 2 is sent for an adult; the minor button sends 1.
                onAntiAddictionResult(2);
            }
        });
        dialogBuilder.setNeutralButton("未成年", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onAntiAddictionResult(1);
            }
        });
        dialogBuilder.show();
    }

    /**
     * 模拟退出回调
     */
    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("模拟退出游戏");
        dialogBuilder.setMessage("请选择模拟退出游戏结果");
        // Cancelable; backing out behaves like the cancel button except no toast is shown.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("游戏退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Game exit hands control back to the game, which should show its own exit dialog.
                onGameExit();
                Toast.makeText(getActivity(), "请显示游戏退出对话框", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNegativeButton("渠道退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Channel exit means the platform has handled confirmation and the game should
                // quit.
                onChannelExit();
                Toast.makeText(getActivity(), "请退出游戏", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setNeutralButton("取消退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "取消退出，不作处理", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 显示一个消息框
     *
     * @param title
     * @param message
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // Non-cancelable, so the message must be acknowledged with the single confirm button.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }
}
