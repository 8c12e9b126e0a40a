/*
 * Immutable set of options for one widget-placement prompt, assembled by the nested Builder. The
 * Builder starts from fixed defaults, each setter changes one field and returns the Builder for
 * chaining, and build() copies the current values into a new request. Only the two numeric limits
 * are clamped, at zero, in the Builder; every other value, including null, is stored as given. The
 * request only exposes its fields through getters, so what each option triggers is decided by the
 * code that reads it.
 */
package com.bradadex.sdk.model;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BradaDexRequest {
   public final Drawable customPreviewDrawable;
   public final int cooldownDays;
   public final String forceRuleIdOverride;
   public final L1Strategy l1Strategy;
   public final int maxPromptCount;
   public final String overrideAppName;
   public final String overrideLocaleTag;
   public final ComponentName provider;
   public final boolean skipIfAlreadyInstalled;
   public final BradaDexTheme theme;
   public final String widgetSizeLabel;
   public final boolean enablePiPCompanion;

   /**
    * Takes every field by position, and several arguments share a type (four Strings, two ints,
    * two booleans), so a swapped argument compiles without complaint; the trailing
    * DefaultConstructorMarker is not stored, and build() passes null for it.
    */
   public BradaDexRequest(ComponentName provider, Drawable customPreviewDrawable, String widgetSizeLabel, L1Strategy l1Strategy, boolean enablePiPCompanion, boolean skipIfAlreadyInstalled, int cooldownDays, int maxPromptCount, String forceRuleIdOverride, BradaDexTheme theme, String overrideLocaleTag, String overrideAppName, DefaultConstructorMarker marker) {
      this.provider = provider;
      this.customPreviewDrawable = customPreviewDrawable;
      this.widgetSizeLabel = widgetSizeLabel;
      this.l1Strategy = l1Strategy;
      this.enablePiPCompanion = enablePiPCompanion;
      this.skipIfAlreadyInstalled = skipIfAlreadyInstalled;
      this.cooldownDays = cooldownDays;
      this.maxPromptCount = maxPromptCount;
      this.forceRuleIdOverride = forceRuleIdOverride;
      this.theme = theme;
      this.overrideLocaleTag = overrideLocaleTag;
      this.overrideAppName = overrideAppName;
   }

   public final int getCooldownDays() {
      return this.cooldownDays;
   }

   public final Drawable getCustomPreviewDrawable() {
      return this.customPreviewDrawable;
   }

   public final boolean getEnablePiPCompanion() {
      return this.enablePiPCompanion;
   }

   public final String getForceRuleIdOverride() {
      return this.forceRuleIdOverride;
   }

   public final L1Strategy getL1Strategy() {
      return this.l1Strategy;
   }

   public final int getMaxPromptCount() {
      return this.maxPromptCount;
   }

   public final String getOverrideAppName() {
      return this.overrideAppName;
   }

   public final String getOverrideLocaleTag() {
      return this.overrideLocaleTag;
   }

   public final ComponentName getProvider() {
      return this.provider;
   }

   public final boolean getSkipIfAlreadyInstalled() {
      return this.skipIfAlreadyInstalled;
   }

   public final BradaDexTheme getTheme() {
      return this.theme;
   }

   public final String getWidgetSizeLabel() {
      return this.widgetSizeLabel;
   }

   public static final class Builder {
      public Drawable customPreviewDrawable;
      public int cooldownDays;
      public String forceRuleIdOverride;
      public L1Strategy l1Strategy;
      public int maxPromptCount;
      public String overrideAppName;
      public String overrideLocaleTag;
      /**
       * provider is the only Builder field fixed at construction; every other field can be
       * reassigned any number of times before build().
       */
      public final ComponentName provider;
      public boolean skipIfAlreadyInstalled;
      public BradaDexTheme theme;
      public String widgetSizeLabel;
      public boolean enablePiPCompanion;

      /**
       * Defaults: ADAPTIVE_SHEET_FIRST strategy, PiP companion on, skip when already installed, 7
       * cooldown days, at most 3 prompts, and a fresh BradaDexTheme.
       */
      public Builder(ComponentName provider) {
         this.provider = provider;
         this.l1Strategy = L1Strategy.ADAPTIVE_SHEET_FIRST;
         this.enablePiPCompanion = true;
         this.skipIfAlreadyInstalled = true;
         this.cooldownDays = 7;
         this.maxPromptCount = 3;
         this.theme = new BradaDexTheme();
      }

      /**
       * Each call makes a new request from the values set so far, so one Builder can produce
       * several requests. The theme is passed by reference, so the request and the Builder hold
       * the same BradaDexTheme instance. Fields never set (drawable, size label, rule id, locale
       * and app-name overrides) stay null.
       */
      public final BradaDexRequest build() {
         return new BradaDexRequest(this.provider, this.customPreviewDrawable, this.widgetSizeLabel, this.l1Strategy, this.enablePiPCompanion, this.skipIfAlreadyInstalled, this.cooldownDays, this.maxPromptCount, this.forceRuleIdOverride, this.theme, this.overrideLocaleTag, this.overrideAppName, null);
      }

      public final BradaDexRequest.Builder cooldownDays(int days) {
         BradaDexRequest.Builder builder = this;
         // Negative values are clamped to zero rather than rejected, e.g. cooldownDays(-3) stores
         // 0; positive values have no upper bound.
         if (days < 0) {
            days = 0;
         }

         builder.cooldownDays = days;
         return this;
      }

      public final Builder customPreviewDrawable(Drawable drawable) {
         this.customPreviewDrawable = drawable;
         return this;
      }

      public final Builder enablePiPCompanion(boolean enable) {
         this.enablePiPCompanion = enable;
         return this;
      }

      public final Builder forceRuleIdOverride(String ruleId) {
         this.forceRuleIdOverride = ruleId;
         return this;
      }

      public final Builder l1Strategy(L1Strategy strategy) {
         this.l1Strategy = strategy;
         return this;
      }

      public final BradaDexRequest.Builder maxPromptCount(int count) {
         BradaDexRequest.Builder builder = this;
         // Same clamping as cooldownDays: maxPromptCount(-1) stores 0, while 0 itself is kept as
         // given.
         if (count < 0) {
            count = 0;
         }

         builder.maxPromptCount = count;
         return this;
      }

      public final Builder overrideAppName(String appName) {
         this.overrideAppName = appName;
         return this;
      }

      public final Builder overrideLocaleTag(String localeTag) {
         this.overrideLocaleTag = localeTag;
         return this;
      }

      public final Builder skipIfAlreadyInstalled(boolean skip) {
         this.skipIfAlreadyInstalled = skip;
         return this;
      }

      /**
       * A null theme is stored as is and replaces the default instance created in the constructor.
       */
      public final Builder theme(BradaDexTheme theme) {
         this.theme = theme;
         return this;
      }

      public final Builder widgetSizeLabel(String label) {
         this.widgetSizeLabel = label;
         return this;
      }
   }
}
