// Part of the Firebase Firestore stand-in (no public counterpart): converts between beans and the
// maps the in-memory store keeps.
// Writing: maps and lists are copied, whole numbers become Long and Float becomes Double; a bean
// becomes a map of its public getters (getX, isX for booleans: property "x") and public fields.
// Reading: each key goes to the setter setX or, failing that, the field named like the key (any
// visibility), converted to its declared generic type (so a HashMap<String, Bean> field gets beans).
// Members marked @Exclude take no part.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writing walks a value recursively through toValue, so a bean inside a list or map becomes a
 * nested map as well, and a public field named like a getter property overwrites that getter's
 * entry because fields are mapped second. Reading goes through convert, which hands any type that
 * is not a scalar, map or list to toBean. toBean needs a no-argument constructor, tries the setter
 * before the field, and leaves a primitive property at its default when the stored value is null.
 * valueAt walks a dotted path such as "a.b" and gives null as soon as a step is not a map.
 */
final class BeanMapper {
    private BeanMapper() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object bean) {
        return (Map<String, Object>) toValue(bean);
    }

    static Object toValue(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double) return o;
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Float) return ((Float) o).doubleValue();
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) list.add(toValue(item));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            return map;
        }
        try {
            for (Method method : o.getClass().getMethods()) {
                String name = getterProperty(method);
                if (name != null) map.put(name, toValue(method.invoke(o)));
            }
            for (Field field : o.getClass().getFields()) {
                if (usable(field)) map.put(field.getName(), toValue(field.get(o)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map " + o.getClass().getName(), e);
        }
        return map;
    }

    private static String getterProperty(Method method) {
        if (!usable(method) || method.getParameterCount() != 0 || method.getDeclaringClass() == Object.class) return null;
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
        Class<?> type = method.getReturnType();
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static boolean usable(Member member) {
        return !Modifier.isStatic(member.getModifiers()) && !member.isSynthetic()
                && !((java.lang.reflect.AnnotatedElement) member).isAnnotationPresent(Exclude.class);
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * The value at a dotted path into nested maps, or null.
     */
    static Object valueAt(Map<String, Object> data, String path) {
        Object value = data;
        for (String name : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    /**
     * A stored value converted to the given (possibly generic) type.
     */
    @SuppressWarnings("unchecked")
    static Object convert(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null || raw == Object.class || raw == String.class || raw == Boolean.class || raw == boolean.class) {
            return value;
        }
        if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
        if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
        if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue(), valueType));
            }
            return map;
        }
        if (List.class.isAssignableFrom(raw)) {
            Type itemType = typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) list.add(convert(item, itemType));
            return list;
        }
        return toBean((Map<String, Object>) value, raw);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Object toBean(Map<String, Object> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = setter(type, entry.getKey());
                if (setter != null) {
                    Type target = setter.getGenericParameterTypes()[0];
                    if (entry.getValue() != null || !rawClass(target).isPrimitive()) {
                        setter.invoke(bean, convert(entry.getValue(), target));
                    }
                    continue;
                }
                Field field = field(type, entry.getKey());
                if (field != null && (entry.getValue() != null || !field.getType().isPrimitive())) {
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map a document to " + type.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (usable(method) && method.getParameterCount() == 1 && name.startsWith("set") && name.length() > 3
                    && decapitalize(name.substring(3)).equals(property)) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String property) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property);
                if (!usable(field)) return null;
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
