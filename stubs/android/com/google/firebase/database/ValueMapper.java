/*
 * Part of the stand-in for the Firebase Realtime Database client (not served by any registry here):
 * turns written objects into tree values (maps, strings, longs, doubles, booleans) and maps tree
 * values back onto classes. Beans are read through public getters and fields, and filled through a
 * no-arg constructor and public setters or fields; names drop get/is/set and lower the first letter.
 */
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ValueMapper {

    private ValueMapper() {
    }

    /** Integer-like keys first, in number order, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long na = asIndex(a);
        Long nb = asIndex(b);
        if (na != null && nb != null) return Long.compare(na, nb);
        if (na != null) return -1;
        if (nb != null) return 1;
        return a.compareTo(b);
    };

    private static Long asIndex(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? n : null;
    }

    // ---- writing ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return System.currentTimeMillis();
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Map keys must be strings: " + e.getKey());
                putChild(out, (String) e.getKey(), e.getValue());
            }
            return out.isEmpty() ? null : out;
        }
        // Arrays, primitive ones included, are stored here like lists, keyed by index, whereas the
        // real Firebase client refuses to serialize arrays and asks for a List instead.
        if (value instanceof Collection || value.getClass().isArray()) {
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : boxed(value);
            Map<String, Object> out = new HashMap<>();
            for (int i = 0; i < items.length; i++) putChild(out, String.valueOf(i), items[i]);
            return out.isEmpty() ? null : out;
        }
        return beanToTree(value);
    }

    private static void putChild(Map<String, Object> out, String key, Object value) {
        Object child = toTree(value);
        if (child != null) out.put(key, child);
    }

    private static Object[] boxed(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) items[i] = Array.get(array, i);
        return items;
    }

    private static Object beanToTree(Object bean) {
        Map<String, Object> out = new HashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) putChild(out, f.getName(), f.get(bean));
            }
            // Getters and public fields are read with no regard to annotations, while the real
            // client skips members marked @Exclude and renames those marked @PropertyName.
            for (Method method : bean.getClass().getMethods()) {
                String property = getterProperty(method);
                if (property != null) putChild(out, property, method.invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + bean.getClass().getName(), e);
        }
        return out.isEmpty() ? null : out;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class) return null;
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---- reading ----

    /** A deep copy, so callers cannot change the stored tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return copy(value);
        if (raw == String.class) return expect(value, String.class, raw);
        if (raw == Boolean.class || raw == boolean.class) return expect(value, Boolean.class, raw);
        if (raw == Long.class || raw == long.class) return expect(value, Number.class, raw).longValue();
        // A long outside the 32-bit range wraps silently here, whereas the real client throws a
        // DatabaseException for a value out of the int range.
        if (raw == Integer.class || raw == int.class) return expect(value, Number.class, raw).intValue();
        if (raw == Double.class || raw == double.class) return expect(value, Number.class, raw).doubleValue();
        if (raw == Float.class || raw == float.class) return expect(value, Number.class, raw).floatValue();
        if (raw == Short.class || raw == short.class) return expect(value, Number.class, raw).shortValue();
        if (raw == Byte.class || raw == byte.class) return expect(value, Number.class, raw).byteValue();
        if (raw.isEnum()) return enumValue(raw, expect(value, String.class, raw));
        Map<?, ?> map = expect(value, Map.class, raw);
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), convert(e.getValue(), typeArgument(type, 1)));
            return out;
        }
        if (raw.isAssignableFrom(ArrayList.class)) {
            List<String> keys = new ArrayList<>();
            for (Object k : map.keySet()) keys.add((String) k);
            keys.sort(KEY_ORDER);
            List<Object> out = new ArrayList<>();
            for (String k : keys) out.add(convert(map.get(k), typeArgument(type, 0)));
            return out;
        }
        return treeToBean(map, raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> raw, String name) {
        return Enum.valueOf((Class) raw, name);
    }

    private static <T> T expect(Object value, Class<T> kind, Class<?> target) {
        if (!kind.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + target.getName());
        }
        return kind.cast(value);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static Object treeToBean(Map<?, ?> map, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method m : cls.getMethods()) {
                String name = m.getName();
                if (name.startsWith("set") && name.length() > 3 && m.getParameterCount() == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    setters.put(decapitalize(name.substring(3)), m);
                }
            }
            Map<String, Field> fields = new HashMap<>();
            for (Field f : cls.getFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isFinal(m)) fields.put(f.getName(), f);
            }
            // Keys with no matching setter or public field are dropped without a word here; the
            // real client logs a warning naming the missing property and the class.
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String key = (String) e.getKey();
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (fields.containsKey(key)) {
                    Field f = fields.get(key);
                    f.set(bean, convert(e.getValue(), f.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + cls.getName() + " needs a constructor with no arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not fill " + cls.getName(), e);
        }
    }
}
