/*
 * Runs account requests against the login server: password login, registration, password change
 * and recovery, third-party login, account binding and MAC-account binding. Each public method
 * builds a command object, lets a subclass hook configure it, attaches a callback, and then runs
 * the command asynchronously. The callback parses the response into LoginParameters and splits on
 * the result code. On success it usually stores the user in EfunCallbackManager, writes encrypted
 * login type, username and password plus flags into the "Efun.db" key/value store, calls the
 * subclass success hook and finishes the host activity; otherwise it calls the subclass error
 * hook.
 */
package com.talnora.krui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.callback.EfunBindCallback;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.callback.EfunLoginResultImpl;
import com.talnora.krui.util.EfunKRUITools;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.CallBackServer;
import com.talnora.platform.login.comm.execute.EfunAccountBindExistUidCmd;
import com.talnora.platform.login.comm.execute.EfunBaseCmd;
import com.talnora.platform.login.comm.execute.EfunBindCmd;
import com.talnora.platform.login.comm.execute.EfunChangePasswordCmd;
import com.talnora.platform.login.comm.execute.EfunForgetPasswordCmd;
import com.talnora.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
import com.talnora.platform.login.comm.execute.EfunUserLoginCmd;
import com.talnora.platform.login.comm.execute.EfunUserRegisterCmd;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;

import org.json.JSONObject;

/**
 * Subclasses supply a SetCommon, Success and Error hook for each flow. The public methods fix the
 * order as progress message, then SetCommon, then callback, then asynExecute, so hooks always see
 * a fully built command before it is sent.
 */
public abstract class EfunBaseCommon {
	
	// 登录
	public void efunLogin(final Fragment fragment, String userName,
			final String password,String adverName,String partnerName) {
		// The fragment must be attached when this is called: its activity is cast to Activity for
		// asynExecute and is finished from the callback.
		final Context mContext = fragment.getActivity();
		// Final copy captured by the callback; the raw userName is what gets stored, not the value
		// passed to the command.
		final String userNameStr = userName;
		EfunUserLoginCmd efunCommon = new EfunUserLoginCmd(mContext,
				getUserName(mContext,userName), password,adverName,partnerName);
		// The progress text is looked up by resource name, so the host app must define a string
		// named "progress_msg".
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
				"progress_msg"));
		// A failing SetCommon hook is only logged; the command is still configured with a callback
		// and sent.
		try {
			efunLoginSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "登录设置common的时候出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {

			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					// Despite its name, request holds the server response, and it is later handed
					// unchanged to the success hook.
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					// A response that does not parse, or that parses with a null or empty code,
					// goes to the error hook with code "-1989" and the message key
					// "notify_internet_time_out".
					if (mLoginParameters != null && (mLoginParameters.getCode() != null)&&!"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						// Only code "1000" counts as success here; any other non-empty code is
						// passed straight to efunLoginError.
						if ("1000".equals(resultCode)) {
							// Any exception in this block is logged, and the activity is still
							// finished below, so a storage failure also skips efunLoginSuccess.
							try {
								// 将返回数据存入内存静态变量中
								EfunCallbackManager.setUser(
										fragment.getActivity(),
										mLoginParameters);
								// The login listener is notified before anything is written to the
								// database, so it cannot rely on the stored values yet.
								CallBackServer.getInstance(mContext)
								.getOnEfunLoginListener()
								.onFinishLoginProcess(
										mLoginParameters);
								// 以下储存到数据库的用户信息只是保存到了app的数据库中
								// 只储存登录类型
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_TYPE",
										EfunCipher.encryptEfunData("EFUN"));
								// 只储存用户名
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_USERNAME",
										EfunCipher.encryptEfunData(userNameStr));
								// 储存密码
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_PASSWORD",
										EfunCipher.encryptEfunData(password));
								//设置是否读取代理url
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "PROXY_READ", true);
								//设置是否登出
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "IS_LOGINOUT", false);
								// The user URL comes from the "EFUN.PROXY" store and is copied
								// along with the user id. If getUserId() returns null, toString()
								// throws, the catch logs it and efunLoginSuccess is skipped.
								String defaultUrl = EfunDatabase.getSimpleString(mContext, "EFUN.PROXY", "userUrl");
								EfunKRUITools.copyRequestUrlForTest(mContext,mLoginParameters.getUserId().toString(),defaultUrl);//複製userId
								efunLoginSuccess(mContext, mLoginParameters,
										request);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("efun", "登录成功后，存储用户信息失败");
							}
							// Finishing happens whether or not the storage steps above succeeded.
							fragment.getActivity().finish();
						} else {
							efunLoginError(mContext, resultCode, resultMessage);
						}
					} else {
						efunLoginError(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					// Exceptions from parsing or from the error hook end here, so neither hook
					// runs for them.
					e.printStackTrace();
				}
			}
		});
		// Returns at once; the callback above runs when the command completes.
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
	}

	// 注册
	public void efunRegister(final Fragment fragment, String userName,
			final String password, String email,String advertisersName,
			String partnerName,String platForm) {
		final Context mContext = fragment.getActivity();
		final String userNameStr = userName;
		EfunUserRegisterCmd efunCommon = new EfunUserRegisterCmd(mContext,
				getUserName(mContext,userName), password, email,advertisersName,partnerName,platForm);
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
				"progress_msg"));
		try {
			efunRegisterSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "注册设置common的时候出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					// Unlike login, a null code passes this check; "1000".equals(null) is then
					// false, so efunRegisterError receives a null code.
					if (mLoginParameters != null && !"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						if ("1000".equals(resultCode)) {
							try {
								// 将返回数据存入内存静态变量中
								EfunCallbackManager.setUser(
										fragment.getActivity(),
										mLoginParameters);
								CallBackServer.getInstance(mContext)
								.getOnEfunLoginListener()
								.onFinishLoginProcess(
										mLoginParameters);
								// 以下储存到数据库的用户信息只是保存到了app的数据库中
								// 只储存登录类型
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_TYPE",
										EfunCipher.encryptEfunData("EFUN"));
								// 只储存用户名
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_USERNAME",
										EfunCipher.encryptEfunData(userNameStr));
								// 储存密码
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_PASSWORD",
										EfunCipher.encryptEfunData(password));
								//设置是否读取代理url
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "PROXY_READ", true);
								//设置是否登出
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "IS_LOGINOUT", false);
								// Registration stores the same keys as login but skips the
								// proxy-URL copy.
								efunRegisterSuccess(mContext,
										mLoginParameters, request);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("efun", "注册成功后，存储信息失败");
							}
							fragment.getActivity().finish();
						} else {
							efunRegisterError(mContext, resultCode,
									resultMessage);
						}
					} else {
						efunRegisterError(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
	}

	// 修改密码
	public void efunChangePwd(final Fragment fragment, String userName,
			String oldPassword, String newPassword) {
		final Context mContext = fragment.getActivity();
		final String userNameStr = userName;
		EfunChangePasswordCmd efunCommon = new EfunChangePasswordCmd(mContext,
				getUserName(mContext,userName), oldPassword, newPassword);
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
				"progress_msg"));
		try {
			efunChangePwdSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "修改密码设置common的时候出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					if (mLoginParameters != null && !"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						// A successful password change overwrites the stored password with an
						// encrypted empty string, so saved credentials no longer match. It does
						// not set the user or notify the listener, and the activity stays open.
						if ("1000".equals(resultCode)) {
							// 以下储存到数据库的用户信息只是保存到了app的数据库中 
							// 只储存登录类型
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "LOGIN_TYPE",
									EfunCipher.encryptEfunData("EFUN"));
							// 只储存用户名
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "LOGIN_USERNAME",
									EfunCipher.encryptEfunData(userNameStr));
							// 清空密码
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "LOGIN_PASSWORD",
									EfunCipher.encryptEfunData(""));
							// This hook gets the parsed result only, without the raw response.
							efunChangePwdSuccess(mContext,mLoginParameters);
						} else {
							efunChangePwdError(mContext, resultCode,
									resultMessage);
						}
					} else {
						efunChangePwdError(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
	}

	// 找回密码
	public void efunForgetPwd(final Fragment fragment, String userName,
			String email) {
		final Context mContext = fragment.getActivity();
		final String userNameStr = userName;
		EfunForgetPasswordCmd efunCommon = new EfunForgetPasswordCmd(mContext,
				getUserName(mContext,userName), email);
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
				"progress_msg"));
		try {
			efunForgetPwdSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "找回密码设置common的时候出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					if (mLoginParameters != null && !"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						// Recovery stores exactly the same keys as a password change: login type,
						// username and an empty password.
						if ("1000".equals(resultCode)) {
							// 以下储存到数据库的用户信息只是保存到了app的数据库中 
							// 只储存登录类型
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "LOGIN_TYPE",
									EfunCipher.encryptEfunData("EFUN"));
							// 只储存用户名
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "LOGIN_USERNAME",
									EfunCipher.encryptEfunData(userNameStr));
							// 清空密码
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "LOGIN_PASSWORD",
									EfunCipher.encryptEfunData(""));
							efunForgetPwdSuccess(mContext,mLoginParameters);
						} else {
							efunForgetPwdError(mContext, resultCode,
									resultMessage);
						}
					} else {
						efunForgetPwdError(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Unlike the other flows, the Context is passed to asynExecute without a cast to Activity.
		EfunCommandExecute.getInstance().asynExecute(mContext,efunCommon);
	}

	// 第三方登录
	public void efunThirdLogin(final Fragment fragment, String loginThirdPlateId,
			String advertisersName,String partnerName,String platForm,final String thirdPlate) {
		// Passing a null bind callback means a "1010" response produces no visible result at all.
		efunThirdLogin(fragment, loginThirdPlateId, advertisersName, partnerName, platForm, thirdPlate,null);
	}
	
	// 第三方登录
		public void efunThirdLogin(final Fragment fragment, String loginThirdPlateId,
				String advertisersName,String partnerName,String platForm,final String thirdPlate,final EfunBindCallback callback) {
			
			// businessId stays null for every platform except "fb", and is passed to the command
			// that way.
			String businessId = null;
			// For Facebook, the business id must already be stored. If it is missing or empty, a
			// toast is shown and the method returns before any command is built or sent.
			if(thirdPlate != null&&thirdPlate.equals("fb")){
				//读取businessId
				businessId = EfunDatabase.getSimpleString(fragment.getContext(), "Efun.db", "EFUN_APP_BUSINESS_IDS");
				if(businessId == null || businessId.equals("")){
					Toast.makeText(fragment.getContext(), "Facebook login error,no found businessId", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("efun", "businessId:"+businessId);
			}
			
			final Context mContext = fragment.getActivity();
			// The raw third-party id is kept for setPlatformId below; the command gets the value
			// from getUserName.
			final String loginThirdPlateIdStr = loginThirdPlateId;
			EfunThirdPlatLoginOrRegCmd2 efunCommon = new EfunThirdPlatLoginOrRegCmd2(mContext,
					getUserName(mContext,loginThirdPlateId),advertisersName , partnerName,platForm, thirdPlate,businessId);
			efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
					"progress_msg"));
			try {
				efunThirdLoginSetCommon(mContext, efunCommon);
			} catch (Exception e) {
				Log.e("efun", "第三方登录设置common的时候出错");
				e.printStackTrace();
			}
			efunCommon.setCallback(new EfunCommandCallBack() {

				@Override
				public void cmdCallBack(EfunCommand command) {
					try {
						String request = command.getResponse();
						LoginParameters mLoginParameters = EfunLoginHelper
								.StrToLoginParameters(request);
						if (mLoginParameters != null && (mLoginParameters.getCode() != null)&&!"".equals(mLoginParameters.getCode())) {
							String resultCode = mLoginParameters.getCode();
							String resultMessage = mLoginParameters.getMessage();
							Log.i("efun", resultCode);
							// Both "1000" and "1006" take the success path for third-party login.
							if("1000".equals(resultCode) || "1006".equals(resultCode)){
								try {
									// 将返回数据存入内存静态变量中
									EfunCallbackManager.setUser(
											fragment.getActivity(),
											mLoginParameters);
									CallBackServer.getInstance(mContext)
									.getOnEfunLoginListener()
									.onFinishLoginProcess(
											mLoginParameters);
									// 以下储存到数据库的用户信息只是保存到了app的数据库中
									// 清空用户名
									EfunDatabase.saveSimpleInfo(mContext,
											"Efun.db", "LOGIN_USERNAME",
											EfunCipher.encryptEfunData(""));
									// 清空密码
									EfunDatabase.saveSimpleInfo(mContext,
											"Efun.db", "LOGIN_PASSWORD",
											EfunCipher.encryptEfunData(""));
									//设置是否读取代理url
									EfunDatabase.saveSimpleInfo(mContext,
											"Efun.db", "PROXY_READ", true);
									//设置是否登出
									EfunDatabase.saveSimpleInfo(mContext,
											"Efun.db", "IS_LOGINOUT", false);
									// Here thirdPlate is dereferenced without the null check used
									// above. A null value throws, the catch logs it,
									// efunThirdLoginSuccess is skipped, and the activity is still
									// finished.
									if(thirdPlate.equals("mac")){
										//只储存登录类型
										EfunDatabase.saveSimpleInfo(mContext,
												"Efun.db", "LOGIN_TYPE",
												EfunCipher.encryptEfunData("MAC"));
										// Only a "mac" login sets IS_FIRST_ML. Any platform other
										// than mac, google or fb leaves LOGIN_TYPE at its previous
										// value.
										EfunDatabase.saveSimpleInfo(mContext,
												"Efun.db", "IS_FIRST_ML", true);
									}else if(thirdPlate.equals("google")){
										EfunDatabase.saveSimpleInfo(mContext,
												"Efun.db", "LOGIN_TYPE",
												EfunCipher.encryptEfunData("GOOGLE"));
										//存储platformId
										EfunCallbackManager.setPlatformId(loginThirdPlateIdStr);
									}else if(thirdPlate.equals("fb")){
										//存储FACEBOOK登录类型
										EfunDatabase.saveSimpleInfo(mContext,
												"Efun.db", "LOGIN_TYPE",
												EfunCipher.encryptEfunData("FACEBOOK"));
										EfunCallbackManager.setPlatformId(loginThirdPlateIdStr);
									}
									efunThirdLoginSuccess(mContext, mLoginParameters,
											request);
								} catch (Exception e) {
									e.printStackTrace();
									Log.i("efun", "第三方登录成功后，存储信息失败");
								}
								fragment.getActivity().finish();
							}else if("1010".equals(resultCode)){
								if(callback != null){
									callback.bind();
									if(resultMessage != null && !"".equals(resultMessage))
										try {
											Toast.makeText(mContext, resultMessage, Toast.LENGTH_SHORT).show();
										} catch (Exception e) {
											e.printStackTrace();
										}
								}
							}else{
								efunThirdLoginError(mContext, resultCode,
										resultMessage);
							}
						} else {
							efunThirdLoginError(mContext, "-1989",
									"notify_internet_time_out");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
		}
	
	// 第三方账号关联
	public void efunThirdBindLoginIn(final Fragment fragment, String loginThirdPlateId,
			String userName, String password, String email,
			String advertisersName,String partnerName,String platForm,final String thirdPlate) {
		final Context mContext = fragment.getActivity();
		final String userNameStr = userName;
		final String passwordStr = password;
		// Both the third-party id and the username pass through getUserName, while the password is
		// sent as given.
		EfunBindCmd efunCommon = new EfunBindCmd(mContext,
				getUserName(mContext,loginThirdPlateId), getUserName(mContext,userName), password,
				email, thirdPlate,platForm,advertisersName,partnerName);
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
                "progress_msg"));
		try {
			efunThirdBindSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "第三方绑定设置common的时候出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					if (mLoginParameters != null && (mLoginParameters.getCode() != null)&&!"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						// A successful bind switches the stored login type to "EFUN" and saves the
						// bound username and password, so the next start uses password login.
						if ("1000".equals(resultCode)) {
							try {
								// 将返回数据存入内存静态变量中
								EfunCallbackManager.setUser(
										fragment.getActivity(),
										mLoginParameters);
								CallBackServer.getInstance(mContext)
								.getOnEfunLoginListener()
								.onFinishLoginProcess(
										mLoginParameters);
								// 以下储存到数据库的用户信息只是保存到了app的数据库中
								// 只储存登录类型
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_TYPE",
										EfunCipher.encryptEfunData("EFUN"));
								// 只储存用户名
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_USERNAME",
										EfunCipher.encryptEfunData(userNameStr));
								// 储存密码
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_PASSWORD",
										EfunCipher.encryptEfunData(passwordStr));
								//设置是否读取代理url
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "PROXY_READ", true);
								//设置是否登出
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "IS_LOGINOUT", false);
								efunThirdBindSuccess(mContext,
										mLoginParameters);
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("efun", "第三方绑定成功后，存储用户信息失败");
							}
							fragment.getActivity().finish();
						} else {
							efunThirdBindError(mContext, resultCode,
									resultMessage);
						}
					} else {
						efunThirdBindError(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
	}

	// 第三方已经登出，绑定登录
	public void efunThirdBindLoginOut(final Fragment fragment,
			String loginThirdPlateId, String userName, String password,
			String email, String advertisersName,String partnerName,String platForm,final String thirdPlate) {
		// Same request and storage as efunThirdBindLoginIn, except that the success branch below
		// does not notify the CallBackServer login listener.
		final Context mContext = fragment.getActivity();
		final String userNameStr = userName;
		final String passwordStr = password;
		EfunBindCmd efunCommon = new EfunBindCmd(mContext,
				getUserName(mContext,loginThirdPlateId), getUserName(mContext,userName), password,
				email, thirdPlate,platForm,advertisersName,partnerName);
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
				"progress_msg"));
		try {
			efunThirdBindSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "第三方绑定设置common的时候出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					if (mLoginParameters != null && (mLoginParameters.getCode() != null)&&!"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						if ("1000".equals(resultCode)) {
							// Only the in-memory user is set here; the login listener is not
							// called in this variant.
							try {
								// 将返回数据存入内存静态变量中
								EfunCallbackManager.setUser(
										fragment.getActivity(),
										mLoginParameters);
								// 以下储存到数据库的用户信息只是保存到了app的数据库中
								// 只储存登录类型
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_TYPE",
										EfunCipher.encryptEfunData("EFUN"));
								// 只储存用户名
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_USERNAME",
										EfunCipher.encryptEfunData(userNameStr));
								// 储存密码
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_PASSWORD",
										EfunCipher.encryptEfunData(passwordStr));
								//设置是否读取代理url
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "PROXY_READ", true);
								//设置是否登出
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "IS_LOGINOUT", false);
								efunThirdBindSuccess(mContext,
										mLoginParameters);
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("efun", "第三方绑定成功后，存储用户信息失败");
							}
							// The activity is finished even if storing the user failed.
							fragment.getActivity().finish();
						} else {
							efunThirdBindError(mContext, resultCode,
									resultMessage);
						}
					} else {
						efunThirdBindError(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
	}
	
	// MAC第三方登录接口，如果异常，调用
	public void efunThirdBindMac(final Fragment fragment, String loginThirdPlateId,
			String userName, String oldPassword,String advertisersName,String plateform) {
		final Context mContext = fragment.getActivity();
		final String userNameStr = userName;
		final String oldPasswordStr = oldPassword;
		// The argument order differs from EfunBindCmd: username, old password, then the
		// third-party id, and there is no email or partner name.
		EfunAccountBindExistUidCmd efunCommon = new EfunAccountBindExistUidCmd(mContext,
				getUserName(mContext,userName), oldPassword,loginThirdPlateId,advertisersName,plateform);
		efunCommon.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
                "progress_msg"));
		try {
			efunThirdBindMacSetCommon(mContext, efunCommon);
		} catch (Exception e) {
			Log.e("efun", "紧急绑定接口出错");
			e.printStackTrace();
		}
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String request = command.getResponse();
					LoginParameters mLoginParameters = EfunLoginHelper
							.StrToLoginParameters(request);
					if (mLoginParameters != null && (mLoginParameters.getCode() != null)&&!"".equals(mLoginParameters.getCode())) {
						String resultCode = mLoginParameters.getCode();
						String resultMessage = mLoginParameters.getMessage();
						// "1006" is accepted alongside "1000", as in third-party login.
						if("1000".equals(resultCode) || "1006".equals(resultCode)){
							try {
								// 将返回数据存入内存静态变量中
								EfunCallbackManager.setUser(
										fragment.getActivity(),
										mLoginParameters);
								CallBackServer.getInstance(mContext)
								.getOnEfunLoginListener()
								.onFinishLoginProcess(
										mLoginParameters);
								// 以下储存到数据库的用户信息只是保存到了app的数据库中
								// 只储存登录类型
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_TYPE",
										EfunCipher.encryptEfunData("EFUN"));
								// 只储存用户名
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_USERNAME",
										EfunCipher.encryptEfunData(userNameStr));
								// 储存密码
								EfunDatabase.saveSimpleInfo(mContext,
										"Efun.db", "LOGIN_PASSWORD",
										EfunCipher.encryptEfunData(oldPasswordStr));
								// This path leaves PROXY_READ and IS_LOGINOUT untouched, unlike
								// the other login and bind flows.
								efunThirdBindSuccessMac(mContext,
										mLoginParameters);
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("efun", "紧急绑定接口出错，存储用户信息失败");
							}
							fragment.getActivity().finish();
						}else{
							efunThirdBindErrorMac(mContext, resultCode,
									resultMessage);
						}
					} else {
						efunThirdBindErrorMac(mContext, "-1989",
								"notify_internet_time_out");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext,efunCommon);
	}
	
	/**
	 * Returns its input unchanged. Being static, a subclass method with the same signature would
	 * hide it, not override it, and the calls in this class would still reach this one.
	 */
	protected static  String getUserName(Context context, String username){
		return username;
	}
	
	/**
	 * Each SetCommon hook gets the command before it is sent, typed as EfunBaseCmd, and may throw;
	 * any exception is logged by the caller.
	 */
	protected abstract void efunLoginSetCommon(Context mActivity, EfunBaseCmd efunCommon);

	/**
	 * Error hooks receive either the server's code and message or the pair "-1989" and
	 * "notify_internet_time_out" when the response cannot be read.
	 */
	protected abstract void efunLoginError(Context mActivity, String resultCode,
			String resultMessage);

	protected abstract void efunLoginSuccess(Context mActivity,
			LoginParameters mLoginParameters, String request);

	protected abstract void efunRegisterSetCommon(Context mActivity, EfunBaseCmd efunCommon);

	protected abstract void efunRegisterError(Context mActivity, String resultCode,
			String resultMessage);

	protected abstract void efunRegisterSuccess(Context mActivity,
			LoginParameters mLoginParameters, String request);

	protected abstract void efunChangePwdSetCommon(Context mActivity, EfunBaseCmd efunCommon);

	protected abstract void efunChangePwdError(Context mActivity, String resultCode,
			String resultMessage);

	/**
	 * The password-change and recovery success hooks get no raw response string, unlike login,
	 * register and third-party login.
	 */
	protected abstract void efunChangePwdSuccess(Context mActivity, LoginParameters mLoginParameters);

	protected abstract void efunForgetPwdSetCommon(Context mActivity, EfunBaseCmd efunCommon);

	protected abstract void efunForgetPwdError(Context mActivity, String resultCode,
			String resultMessage);

	protected abstract void efunForgetPwdSuccess(Context mActivity, LoginParameters mLoginParameters);

	protected abstract void efunThirdLoginSetCommon(Context mActivity, EfunBaseCmd efunCommon);

	protected abstract void efunThirdLoginError(Context mActivity, String resultCode,
			String resultMessage);

	protected abstract void efunThirdLoginSuccess(Context mActivity,
			LoginParameters mLoginParameters, String request);
	
	protected abstract void efunThirdBindSetCommon(Context mActivity, EfunBaseCmd efunCommon);
	
	protected abstract void efunThirdBindError(Context mActivity, String resultCode,
			String resultMessage);
	
	/**
	 * Shared by efunThirdBindLoginIn and efunThirdBindLoginOut, so the hook cannot tell which of
	 * the two succeeded.
	 */
	protected abstract void efunThirdBindSuccess(Context mActivity,
			LoginParameters mLoginParameters);
	
	/**
	 * Used only by the MAC binding flow, which also has its own error hook below.
	 */
	protected abstract void efunThirdBindSuccessMac(Context mActivity,
			LoginParameters mLoginParameters);
	
	protected abstract void efunThirdBindMacSetCommon(Context mActivity, EfunBaseCmd efunCommon);
	
	protected abstract void efunThirdBindErrorMac(Context mActivity, String resultCode,
			String resultMessage);
	
	// 1是注册,2是登录,3是绑定
	protected void loginResult(final int type,final Context mActivity,final boolean isSuccess){
		// Posting to the main looper runs the result callbacks on the UI thread, whatever thread
		// calls this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// If no result listener is registered, or type is not 1, 2 or 3, nothing
					// happens. Exceptions from the listener are swallowed.
					EfunLoginResultImpl efunLoginResultImpl = EfunCallbackManager.getLoginResult();
					if(efunLoginResultImpl != null){
						if(type == 1){
								if(isSuccess){
									efunLoginResultImpl.registerSuccess(mActivity);
								}else{
									efunLoginResultImpl.registerError(mActivity);
								}
						}else if(type == 2){
							if(isSuccess){
								efunLoginResultImpl.loginSuccess(mActivity);
							}else{
								efunLoginResultImpl.loginError(mActivity);
							}
						}else if(type == 3){
							if(isSuccess){
								efunLoginResultImpl.bindSuccess(mActivity);
							}else{
								efunLoginResultImpl.bindError(mActivity);
							}
						}
					}
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * Returns f unchanged when request is null, empty, not JSON, lacks "event", or has an empty
	 * event. Otherwise it is false only when event equals "login" ignoring case. For example
	 * {"event":"Login"} gives false, {"event":"reg"} gives true, and "" with f=true gives true.
	 */
	protected boolean isRegister(String request,boolean f) {
		if (request != null && !"".equals(request)) {
			try {
				JSONObject job = new JSONObject(request);
				if (job.has("event")) {
					String str = job.getString("event");
					if (str != null && !"".equals(str)) {
						if ("login".equals(str.toLowerCase())) {
							f = false;
						} else {
							f = true;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return f;
	}

}
