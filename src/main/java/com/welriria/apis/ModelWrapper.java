package com.welriria.apis;

/**
 * Holds one wb.c_2 (transformation system); the reference cannot be reassigned after construction.
 */
public final class ModelWrapper {
   public final wb.c_2 model;

   public ModelWrapper(wb.c_2 model) {
      this.model = model;
   }
}
