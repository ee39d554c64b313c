package com.welbetra.wallet;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

@ViewScoped
public abstract class WalletApplication_HiltComponents$ViewC implements ViewComponent, GeneratedComponent {
}
