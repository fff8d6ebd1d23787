package com.welriria.apis;

/**
 * Holds one config.MapConfig; the reference cannot be reassigned after construction.
 */
public final class ModelWrapper {
   public final config.MapConfig model;

   public ModelWrapper(config.MapConfig model) {
      this.model = model;
   }
}
