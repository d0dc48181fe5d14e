/*
 * Base type for registries, holding a private list that starts empty.
 */
package com.zalredor.app.cache;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {
    private List<Object> items = new ArrayList();

    public ComponentRegistry() {
    }
}
