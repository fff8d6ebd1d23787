/*
 * Value object that pairs a field name with a properties map. Equality and hashing use both parts.
 */
package descriptor;

import java.util.Collections;
import java.util.Map;

/**
 * Describes a field by its name and a map of its properties.
 */
public final class FieldDescriptor {
	public final String name;
	public final Map properties;

	public FieldDescriptor(String name, Map annotations) {
		this.name = name;
		// The map is stored as given, so later changes by the caller show through this descriptor
		// and change its hash code.
		this.properties = annotations;
	}

	public static FieldDescriptor of(String name) {
		// The property map is empty and immutable, so the result equals any descriptor with the
		// same name and an empty map.
		return new FieldDescriptor(name, Collections.emptyMap());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof FieldDescriptor) {
			var other = (FieldDescriptor) obj;
			return name.equals(other.name) && properties.equals(other.properties);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		var result = name.hashCode();
		// Combines both hashes with the usual multiplier of 31, matching equals, which compares
		// the same two fields.
		result = 31 * result + properties.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Prints only the map's values, not its keys.
		return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
	}
}
