/*
 * Hosts the login and register fragments in one container, swapped by a radio group, with login
 * shown first. Both fragments are created once in onCreate and reused on each switch.
 */
package com.garvorix.fishing.control.user.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RadioGroup;

import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;

/**
 * Login and register. The result is the one LoginFragment sets; registering finishes with none.
 */
public class LoginActivity extends BaseActivity {

    @FindViewById(id = R.id.login_rg)
    private RadioGroup loginRg;

    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        setDefaultFragment(loginFragment, R.id.fragment_layout);
        // Checked before the listener is attached, so this initial check does not trigger a
        // switch.
        loginRg.check(R.id.login_rb);
        loginRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Any id other than the login button selects the register fragment.
                switchFragment(id == R.id.login_rb ? loginFragment : registerFragment, R.id.fragment_layout);
            }
        });
    }
}
