/*
 * Empty subclass of FileProvider; all file-sharing behaviour comes from the androidx base class.
 */
package com.jalvirex.account.v4.android.provider;

import androidx.core.content.FileProvider;

public class TKOpenFileProvider extends FileProvider{
}
