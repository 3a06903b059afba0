package com.jalvirex.account.v4.android.provider;

import a.f.e.b_2;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class TKOpenFileProvider extends b_2{
}
