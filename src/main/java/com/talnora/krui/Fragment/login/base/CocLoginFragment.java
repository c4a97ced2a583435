package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.util.EfunViewConstant;

/**
 * Account login: user name, password, the login button and a link to registration.
 */
public class CocLoginFragment extends CocBaseFragment {

    private EditText userName;

    private EditText password;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The same panel size as the login selection: 80% of the screen width, at the agreement
        // panel's 363:266 ratio.
        sizePanel(activity, 266 / 363.0f);
    }

    private View init() {
        LinearLayout baseLayout = createTitledPanel("coc_ui_l_compant");

        userName = addEditText(baseLayout, "coc_editicon_username", "coc_frag_hint_username", false);
        password = addEditText(baseLayout, "coc_editicon_passward", "coc_frag_hint_password", true);

        // The fields keep what was typed while the user visits registration; CocMainActivity
        // clears these two keys when it opens and closes.
        userName.setText(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "edittext_userName"));
        password.setText(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "edittext_password"));

        addButton(baseLayout, "coc_ui_login_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        ImageView register = new ImageView(getActivity());
        LinearLayout.LayoutParams regParams = new LinearLayout.LayoutParams(panelWidth / 4, panelWidth / 20);
        regParams.topMargin = panelWidth / 40;
        regParams.leftMargin = (panelWidth - panelWidth / 4) / 2;
        register.setLayoutParams(regParams);
        register.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(getActivity(),
                EfunResourceUtil.findDrawableIdByName(getActivity(), "coc_ui_l_register_txt")));
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CocRegsiterFragment regsiter = new CocRegsiterFragment();
                EfunFragmentManager.startFragment(getActivity(),
                        EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), regsiter);
            }
        });
        baseLayout.addView(register);

        return baseLayout;
    }

    /**
     * An empty name or password is refused with a toast before any request is made.
     */
    private void login() {
        String user = userName.getText().toString().trim();
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), EfunResourceUtil.findStringByName(getActivity(), "coc_frag_login_empty"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        EfunManager.init(getActivity()).getCommon().efunLogin(this, user, pwd, advertisersName(), partnerName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "edittext_userName", userName.getText().toString());
        EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "edittext_password", password.getText().toString());
    }

    /**
     * Back returns to the login selection, whether the account form was chosen there or opened
     * directly for the last account login; Back there cancels the login.
     */
    @Override
    public void onBackPress() {
        super.onBackPress();
        CocFirstFragment first = new CocFirstFragment();
        EfunFragmentManager.startFragment(getActivity(),
                EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), first);
    }
}
