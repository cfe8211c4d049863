/*
 * Builds the common dependency graph from an application Context and a font-path map: the static
 * factory checks both arguments and hands them to the component, whose constructor wires one
 * provider per dependency. Most providers are wrapped in DoubleCheck, so each getter creates its
 * object on the first call and returns that same instance afterwards, while the context and font
 * map are supplied as ready instances. Getters can be called in any order once the constructor
 * returns, because initialize assigns every provider before it finishes.
 */
package com.raltetia.core.di;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.raltetia.common.api.FontFamilyStore;
import com.raltetia.common.api.RoktLifeCycleObserver;
import com.raltetia.core.models.RoktSdkConfig;
import com.raltetia.core.models.RoktSdkConfig_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DaggerCommonComponent {
  private DaggerCommonComponent() {
  }

  /**
   * Each factory call creates a new factory, and each create call yields a separate graph with its
   * own cached instances.
   */
  public static CommonComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements CommonComponent.Factory {
    @Override
    public CommonComponent create(Context appContext, Map<String, String> fontFilePathMap) {
      // Preconditions.checkNotNull throws a NullPointerException for a null argument, so a
      // component never holds a null context or font map.
      Preconditions.checkNotNull(appContext);
      Preconditions.checkNotNull(fontFilePathMap);
      return new CommonComponentImpl(appContext, fontFilePathMap);
    }
  }

  private static final class CommonComponentImpl implements CommonComponent {
    private final Map<String, String> fontFilePathMap;

    private final Context context;

    private final CommonComponentImpl commonComponentImpl = this;

    private Provider<CoroutineDispatcher> providesIODispatcherProvider;

    private Provider<CoroutineDispatcher> providesMainDispatcherProvider;

    private Provider<CoroutineScope> diagnosticScopeProvider;

    private Provider<Lifecycle> processLifecycleProvider;

    private Provider<Context> contextProvider;

    private Provider<RoktLifeCycleObserver> roktLifeCycleObserverProvider;

    private Provider<Map<String, String>> fontFilePathMapProvider;

    private Provider<FontFamilyStore> fontFamilyStoreProvider;

    private Provider<RoktSdkConfig> roktSdkConfigProvider;

    private CommonComponentImpl(Context appContext, Map<String, String> fontFilePathMap) {
      this.context = appContext;
      this.fontFilePathMap = fontFilePathMap;

      initialize(appContext, fontFilePathMap);
    }

    /**
     * Order matters here: the diagnostic scope's factory receives the main dispatcher provider,
     * the observer's factory receives the lifecycle and context providers, and the font store's
     * factory receives the font map provider, so each dependency must be assigned before the
     * provider that consumes it.
     */
    private void initialize(final Context appContext, final Map<String, String> fontFilePathMap) {
      this.providesIODispatcherProvider = DoubleCheck.provider(CommonModule_ProvidesIODispatcherFactory.create());
      this.providesMainDispatcherProvider = DoubleCheck.provider(CommonModule_ProvidesMainDispatcherFactory.create());
      this.diagnosticScopeProvider = DoubleCheck.provider(CommonModule_DiagnosticScopeFactory.create(providesMainDispatcherProvider));
      this.processLifecycleProvider = DoubleCheck.provider(CommonModule_ProcessLifecycleFactory.create());
      // InstanceFactory wraps the already-built context, so no DoubleCheck caching layer is
      // needed; it hands back the same object on every get.
      this.contextProvider = InstanceFactory.create(appContext);
      this.roktLifeCycleObserverProvider = DoubleCheck.provider(CommonModule_RoktLifeCycleObserverFactory.create(processLifecycleProvider, contextProvider));
      this.fontFilePathMapProvider = InstanceFactory.create(fontFilePathMap);
      this.fontFamilyStoreProvider = DoubleCheck.provider(CommonModule_FontFamilyStoreFactory.create(fontFilePathMapProvider));
      this.roktSdkConfigProvider = DoubleCheck.provider(RoktSdkConfig_Factory.create());
    }

    @Override
    public Context getContext() {
      return context;
    }

    @Override
    public CoroutineDispatcher getCoroutineIODispatcher() {
      return providesIODispatcherProvider.get();
    }

    @Override
    public CoroutineDispatcher getCoroutineMainDispatcher() {
      return providesMainDispatcherProvider.get();
    }

    @Override
    public CoroutineScope getDiagnosticScope() {
      return diagnosticScopeProvider.get();
    }

    @Override
    public RoktLifeCycleObserver getRoktLifeCycleObserver() {
      return roktLifeCycleObserverProvider.get();
    }

    /**
     * Returns the stored map directly rather than going through fontFilePathMapProvider; both
     * refer to the same map passed to create.
     */
    @Override
    public Map<String, String> getFontMap() {
      return fontFilePathMap;
    }

    @Override
    public FontFamilyStore getFontFamilyStore() {
      return fontFamilyStoreProvider.get();
    }

    /**
     * This is the same DoubleCheck-cached Lifecycle that was injected into the lifecycle observer,
     * so callers and the observer see one instance.
     */
    @Override
    public Lifecycle getLifecycle() {
      return processLifecycleProvider.get();
    }

    @Override
    public RoktSdkConfig getRoktSdkConfig() {
      return roktSdkConfigProvider.get();
    }
  }
}
