/*
 * Base activity that has its own fields injected on creation and then exposes an injector for
 * support fragments, so fragments in subclasses can be injected from the same graph.
 */
package com.melreria.melreria.di;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public class DaggerBaseActivity extends AppCompatActivity implements HasSupportFragmentInjector {

  @Inject
  DispatchingAndroidInjector<Fragment> supportFragmentInjector;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    AndroidInjection.inject(this); // Dies ist die wichtige Zeile in der gesamten Klasse
    // Runs after injection because super.onCreate may recreate saved fragments, which ask this
    // activity for supportFragmentInjector. The field must already be set by then.
    super.onCreate(savedInstanceState);
  }

  @Override
  public AndroidInjector<Fragment> supportFragmentInjector() {
    return supportFragmentInjector;
  }
}
