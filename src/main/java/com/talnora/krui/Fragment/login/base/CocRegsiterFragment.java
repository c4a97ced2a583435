package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.inter.EfunManager;

/**
 * Registration: user name, password and email. With the argument type "bind" the new account is
 * made by binding the guest (the device id, third plate "mac") to it.
 */
public class CocRegsiterFragment extends CocBaseFragment {

    private EditText userName;

    private EditText password;

    private EditText email;

    private boolean isBind = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sizePanel(activity, 266 / 363.0f);
        Bundle bundle = getArguments();
        isBind = bundle != null && "bind".equals(bundle.getString("type"));
    }

    private View init() {
        LinearLayout baseLayout = createTitledPanel("coc_ui_registertitle");

        userName = addEditText(baseLayout, "coc_editicon_username", "coc_frag_hint_username", false);
        password = addEditText(baseLayout, "coc_editicon_passward", "coc_frag_hint_password", true);
        email = addEditText(baseLayout, "coc_editicon_email", "coc_frag_hint_email", false);

        addButton(baseLayout, "coc_ui_proxy_submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        return baseLayout;
    }

    /**
     * Every field must be filled before a request is made.
     */
    private void register() {
        String user = userName.getText().toString().trim();
        String pwd = password.getText().toString();
        String mail = email.getText().toString().trim();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(mail)) {
            Toast.makeText(getActivity(), EfunResourceUtil.findStringByName(getActivity(), "coc_frag_register_empty"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBind) {
            EfunManager.init(getActivity()).getCommon().efunThirdBindLoginIn(this, EfunLocalUtil.getEfunUUid(getActivity()),
                    user, pwd, mail, advertisersName(), partnerName(), "android", "mac");
        } else {
            EfunManager.init(getActivity()).getCommon().efunRegister(this, user, pwd, mail, advertisersName(), partnerName(),
                    "android");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return init();
    }

    /**
     * The guest bind form came from the login selection and goes back there; registration goes
     * back to the account login.
     */
    @Override
    public void onBackPress() {
        super.onBackPress();
        CocBaseFragment back = isBind ? new CocFirstFragment() : new CocLoginFragment();
        EfunFragmentManager.startFragment(getActivity(),
                EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), back);
    }
}
