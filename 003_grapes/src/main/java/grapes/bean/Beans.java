package grapes.bean;

import grapes.Grapes;
import grapes.annotation.Transient;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Support class with utility methods for querying and manipulating a Java Bean.<br />
 * 
 * 
 * The methods whose <code>includeSuper</code> parameter is <code>true</code> returns fields and methods of the given
 * class including fields and methods inherited from super classes.
 * </p>
 */
public class Beans {


	/**
	 * Return all fields of the given Class as a List.
	 * 
	 * @param clazz
	 * @param includeSuper inclusion of super class fields
	 * @param publicOnly inclusion of public fields only
	 * @return fields of the given class
	 */
	public static List<Field> getFields(final Class<?> clazz, final boolean includeSuper, final boolean publicOnly) {

		List<Field> fields = new ArrayList<Field>();

		for (Field field : clazz.getDeclaredFields()) {

			if (!publicOnly || Modifier.isPublic(field.getModifiers())) {
				fields.add(field);
			}
		}

		if (includeSuper) {


			Class<?> superClazz = clazz.getSuperclass();

			while (superClazz != null && !"Object".equals(superClazz.getSimpleName())) {

				// Fields are not de-duplicated, so a field shadowed in a subclass appears once for
				// each declaring class, subclass first.
				for (Field field : superClazz.getDeclaredFields()) {

					if (!publicOnly || Modifier.isPublic(field.getModifiers())) {
						fields.add(field);
					}

				}

				superClazz = superClazz.getSuperclass();
			}


		}

		return fields;
	}

	/**
	 * Return all fields of the given Class as a List.
	 * 
	 * @param clazz
	 * @param includeSuper inclusion of super class fields
	 * @return fields of the given class
	 */
	public static List<Field> getFields(final Class<?> clazz, final boolean includeSuper) {
		return getFields(clazz, includeSuper, false);
	}

	/**
	 * Return all fields of the given Class as a List.
	 * 
	 * @param clazz
	 * @return fields of the given class
	 */
	public static List<Field> getFields(final Class<?> clazz) {
		return getFields(clazz, true, false);
	}

	/**
	 * Return all methods of the given Class as a List.
	 * 
	 * @param clazz
	 * @param includeSuper inclusion of super class methods
	 * @param publicOnly inclusion of public method only.
	 * @return methods of the given class
	 */
	public static List<Method> getMethods(final Class<?> clazz, final boolean includeSuper, final boolean publicOnly) {

		List<Method> methods = new ArrayList<Method>();
		List<String> methodNames = new ArrayList<String>();

		for (Method method : clazz.getDeclaredMethods()) {

			if (!publicOnly || Modifier.isPublic(method.getModifiers())) {
				methods.add(method);
				methodNames.add(method.getName());
			}
		}

		if (includeSuper) {


			Class<?> superClazz = clazz.getSuperclass();

			// The walk stops at the first superclass whose simple name is Object, so members
			// declared by java.lang.Object are never included.
			while (superClazz != null && !"Object".equals(superClazz.getSimpleName())) {

				for (Method method : superClazz.getDeclaredMethods()) {

					// Superclass methods are matched by name only: any method whose name was
					// already collected is skipped, including overloads with other parameter
					// types.
					if ((!publicOnly || Modifier.isPublic(method.getModifiers())) && !methodNames.contains(method.getName())) {
						methods.add(method);
						methodNames.add(method.getName());
					}

				}

				superClazz = superClazz.getSuperclass();
			}


		}

		return methods;
	}

	/**
	 * Return all methods of the given Class as a List.
	 * 
	 * @param clazz
	 * @param includeSuper inclusion of super class methods
	 * @return methods of the given class
	 */
	public static List<Method> getMethods(final Class<?> clazz, final boolean includeSuper) {
		return getMethods(clazz, includeSuper, false);
	}

	/**
	 * Return all methods of the given Class as a List.
	 * 
	 * @param clazz
	 * @return methods of the given class
	 */
	public static List<Method> getMethods(final Class<?> clazz) {
		return getMethods(clazz, true, false);
	}

	/**
	 * Gets the field on the given {@link Class bean} with the name specified.
	 * 
	 * @return field with the given name, or null if no such field,
	 */
	public static Field findField(final Class<?> clazz, final String fieldName, final boolean includeSuper, final boolean publicOnly) {

		Field field = null;

		try {

			Class<?> superClazz = clazz;

			// A missing field throws here, which leaves field null so the superclass walk below
			// takes over.
			field = superClazz.getDeclaredField(fieldName);

			if (field != null && publicOnly && !Modifier.isPublic(field.getModifiers())) {
				field = null;
			}

		} catch (Exception e) {
		}



		if (field == null && includeSuper) {

			Class<?> superClazz = clazz.getSuperclass();

			while (field == null && superClazz != null && !"Object".equals(superClazz.getSimpleName())) {

				try {
					field = superClazz.getDeclaredField(fieldName);
					if (field != null && publicOnly && !Modifier.isPublic(field.getModifiers())) {
						field = null;
					}
				} catch (Exception e) {
				}

				superClazz = superClazz.getSuperclass();
			}

		}



		return field;
	}

	/**
	 * Gets the field on the given {@link Class bean} with the name specified.
	 * 
	 * @return field with the given name, or null if no such field,
	 */
	public static Field findField(final Class<?> clazz, final String fieldName, final boolean includeSuper) {
		return findField(clazz, fieldName, includeSuper, false);
	}

	/**
	 * Gets the field on the given {@link Class bean} with the name specified.
	 * 
	 * @return field with the given name, or null if no such field,
	 */
	public static Field findField(final Class<?> clazz, final String fieldName) {
		return findField(clazz, fieldName, true, false);
	}

	/**
	 * Gets the method on the given {@link Class bean} with the method name specified.
	 * 
	 * @return method with the given methodName, or null if no such method,
	 */
	public static Method findMethod(final Class<?> clazz, final String methodName, final boolean includeSuper, final boolean publicOnly) {

		Method method = null;

		try {

			Class<?> superClazz = clazz;

			// No parameter types are passed, so only a method that takes no parameters can be
			// found here.
			method = superClazz.getDeclaredMethod(methodName);

			if (method != null && publicOnly && !Modifier.isPublic(method.getModifiers())) {
				method = null;
			}

		} catch (Exception e) {
		}


		if (method == null && includeSuper) {

			Class<?> superClazz = clazz.getSuperclass();

			while (method == null && superClazz != null && !"Object".equals(superClazz.getSimpleName())) {

				try {
					method = superClazz.getDeclaredMethod(methodName);
					if (method != null && publicOnly && !Modifier.isPublic(method.getModifiers())) {
						method = null;
					}
				} catch (Exception e) {
				}

				superClazz = superClazz.getSuperclass();
			}

		}


		return method;
	}

	/**
	 * Gets the method on the given {@link Class bean} with the method name specified.
	 * 
	 * @return method with the given methodName, or null if no such method,
	 */
	public static Method findMethod(final Class<?> clazz, final String methodName, final boolean includeSuper) {
		return findMethod(clazz, methodName, includeSuper, false);
	}

	/**
	 * Gets the method on the given {@link Class bean} with the method name specified.
	 * 
	 * @return method with the given methodName, or null if no such method,
	 */
	public static Method findMethod(final Class<?> clazz, final String methodName) {
		return findMethod(clazz, methodName, true, false);
	}


	/**
	 * Returns List from the given {@link ResultSet} with the column number specified.
	 * 
	 * @param rs given ResultSet
	 * @param columnIndex specified column number
	 * @return List if the given ResultSet is not null, or null.
	 */
	public static List<Object> rs(final ResultSet rs, int columnIndex) {

		// Column numbers outside the table are clamped rather than rejected: below 1 reads the
		// first column, and past the end reads the last one, so asking for column 5 of a 3-column
		// result reads column 3.
		if (columnIndex < 1) {
			columnIndex = 1;
		}

		// The list is only created once a row is read, so a null ResultSet, a result with no
		// columns or one with no rows all return null rather than an empty list.
		List<Object> list = null;

		try {

			if (rs == null) {
				return list;
			}

			ResultSetMetaData resultSetMetaData = rs.getMetaData();

			if (resultSetMetaData.getColumnCount() < 1) {
				return list;
			}

			if (resultSetMetaData.getColumnCount() < columnIndex) {
				columnIndex = resultSetMetaData.getColumnCount();
			}

			while (rs.next()) {

				Object val = null;

				// A failed read still adds a null entry, so the list keeps exactly one entry per
				// row.
				try {
					val = rs.getObject(columnIndex);
				} catch (Exception e) {
					System.err.println(e.getMessage());
				}


				if (list == null) {
					list = new ArrayList<Object>();
				}

				list.add(val);

			}


		} catch (Exception e) {
			throw new RuntimeException(e);
		}


		return list;
	}

	/**
	 * Returns List from the given {@link ResultSet}.
	 * 
	 * @param rs given ResultSet
	 * @return List if the given ResultSet is not null, or null.
	 */
	public static List<Object> rs(final ResultSet rs) {
		return Beans.rs(rs, 1);
	}

	/**
	 * Returns a List of {@link Object} from the column data of the given {@link ResultSet} with the Bean type specified.
	 * 
	 * @param rs given ResultSet
	 * @param separator word separator of the column label
	 * @param beanType given bean type
	 * @param exclude bean property to exclude from search of column
	 * @return List of {@link Object} if the given ResultSet is not null, or null.
	 */
	public static <T> List<T> rsBean(final ResultSet rs, final String separator, Class<T> beanType, final String[] exclude) {

		List<T> list = null;

		boolean includeSuper = true;// by default
		boolean publicOnly = false;// by default

		List<String> excludeList = null;

		if (exclude != null) {
			excludeList = Arrays.asList(exclude);
		}

		try {

			if (rs == null) {
				return list;
			}

			ResultSetMetaData resultSetMetaData = rs.getMetaData();

			while (rs.next()) {

				Field field = null;
				Object val = null;
				Method writeMethod = null;

				// Each row needs a fresh instance from an accessible no-argument constructor; if
				// that fails, the outer catch returns the beans built so far.
				T bean = beanType.newInstance();

				for (int columnIndex = 1; columnIndex <= resultSetMetaData.getColumnCount(); columnIndex++) {

					String columnLabel = resultSetMetaData.getColumnLabel(columnIndex);

					// The column label is preferred; the column name is used only when the label
					// is empty.
					if (Grapes.isEmpty(columnLabel)) {
						columnLabel = resultSetMetaData.getColumnName(columnIndex);
					}

					// Labels are lowercased before conversion, and exclusion matches either this
					// lowercased label or the converted property name.
					columnLabel = columnLabel.toLowerCase();

					String fieldName = Grapes.unseparator(columnLabel, separator);

					if (excludeList != null && (excludeList.contains(columnLabel) || excludeList.contains(fieldName))) {
						continue;
					}


					field = findField(beanType, fieldName, includeSuper, publicOnly);


					// Properties marked @Transient, static or transient are never filled from a
					// column.
					if (field == null || field.isAnnotationPresent(Transient.class) || Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
						continue;
					}


					val = null;

					try {
						val = rs.getObject(columnIndex);
					} catch (Exception e) {
						System.err.println(e.getMessage());
					}

					// Null column values are skipped, so the bean keeps whatever value its
					// constructor gave that property.
					if (val == null) {
						continue;
					}


					writeMethod = null;

					try {
						// This constructor needs both a getter and a setter following the bean
						// naming rules; a property lacking either throws and is skipped.
						PropertyDescriptor propertyDescriptor = new PropertyDescriptor(field.getName(), beanType);
						writeMethod = propertyDescriptor.getWriteMethod();
					} catch (Exception e) {
						System.err.println(e.getMessage());
						continue;
					}

					if (writeMethod == null || writeMethod.isAnnotationPresent(Transient.class) || Modifier.isStatic(writeMethod.getModifiers()) || Modifier.isTransient(writeMethod.getModifiers())) {
						continue;
					}


					if (!Modifier.isPublic(writeMethod.getModifiers())) {
						writeMethod.setAccessible(true);
					}

					try {
						// A value of the wrong type is logged and skipped, and the remaining
						// columns are still applied to the same bean.
						writeMethod.invoke(bean, val);
					} catch (Exception e) {
						// val is never null here because null values were skipped above.
						String message = "['field':" + beanType.getName() + "." + field.getName() + ";'fieldType':" + field.getType().getName() + ";'valueType':" + val.getClass().getName() + "]";
						System.err.println(message + e.getMessage());
					}

				}// for


				if (list == null) {
					list = new ArrayList<T>();
				}

				// A bean is added for every row, even when no column matched any of its
				// properties.
				list.add(bean);

			}// while


		} catch (Exception e) {
			throw new RuntimeException(e);
		}


		return list;
	}

	/**
	 * Returns a List of {@link Object} from the column data of the given {@link ResultSet} with the Bean type specified.
	 * 
	 * @param rs given ResultSet
	 * @param separator word separator of the column label
	 * @param beanType given bean type
	 * @return List of {@link Object} if the given ResultSet is not null, or null.
	 */
	public static <T> List<T> rsBean(final ResultSet rs, final String separator, final Class<T> beanType) {
		return rsBean(rs, separator, beanType, null);
	}

	/**
	 * Returns a List of {@link Object} from the column data of the given {@link ResultSet} with the Bean type specified.
	 * 
	 * @param rs given ResultSet
	 * @param beanType given bean type
	 * @return List of {@link Object} if the given ResultSet is not null, or null.
	 */
	public static <T> List<T> rsBean(final ResultSet rs, final Class<T> beanType) {
		return rsBean(rs, null, beanType, null);
	}


	/**
	 * Returns a List of {@link HashMap} from the column data of the given {@link ResultSet}.
	 * 
	 * @param rs given ResultSet
	 * @param separator word separator of the column label
	 * @param exclude column name to exclude from search
	 * @return List of {@link HashMap} if the given ResultSet is not null, or null.
	 */
	public static List<Map<String, Object>> rsMap(final ResultSet rs, final String separator, final String[] exclude) {

		List<Map<String, Object>> list = null;

		List<String> excludeList = null;

		if (exclude != null) {
			excludeList = Arrays.asList(exclude);
		}

		try {

			if (rs == null) {
				return list;
			}

			ResultSetMetaData resultSetMetaData = rs.getMetaData();

			while (rs.next()) {

				Object val = null;
				Map<String, Object> map = new HashMap<String, Object>();

				for (int columnIndex = 1; columnIndex <= resultSetMetaData.getColumnCount(); columnIndex++) {

					String columnLabel = resultSetMetaData.getColumnLabel(columnIndex);

					if (Grapes.isEmpty(columnLabel)) {
						columnLabel = resultSetMetaData.getColumnName(columnIndex);
					}

					columnLabel = columnLabel.toLowerCase();

					String fieldName = Grapes.unseparator(columnLabel, separator);

					if (excludeList != null && (excludeList.contains(columnLabel) || excludeList.contains(fieldName))) {
						continue;
					}

					val = null;

					try {
						val = rs.getObject(columnIndex);
					} catch (Exception e) {
						System.err.println(e.getMessage());
					}

					// Unlike rsBean, null values are kept. Two columns that convert to the same
					// name share one key, and the later column wins.
					map.put(fieldName, val);
				}


				if (list == null) {
					list = new ArrayList<Map<String, Object>>();
				}

				list.add(map);

			}


		} catch (Exception e) {
			throw new RuntimeException(e);
		}


		return list;
	}

	/**
	 * Returns a List of {@link HashMap} from the column data of the given {@link ResultSet}.
	 * 
	 * @param rs given ResultSet
	 * @param separator word separator of the column label
	 * @return List of {@link HashMap} if the given ResultSet is not null, or null.
	 */
	public static List<Map<String, Object>> rsMap(final ResultSet rs, final String separator) {
		return rsMap(rs, separator, null);
	}

	/**
	 * Returns a List of {@link HashMap} from the column data of the given {@link ResultSet}.
	 * 
	 * @param rs given ResultSet
	 * @return List of {@link HashMap} if the given ResultSet is not null, or null.
	 */
	public static List<Map<String, Object>> rsMap(final ResultSet rs) {
		return rsMap(rs, null, null);
	}


	/**
	 * Return a {@link HashMap} from the given bean.
	 * 
	 * @param bean given bean
	 * @param exclude bean property to exclude from search
	 * @param includeSuper inclusion of super class fields
	 * @param publicOnly inclusion of public field only.
	 * @return HashMap with the fields of the given bean if it is not null, or an empty HashMap
	 */
	public static Map<String, Object> beanMap(final Object bean, final String[] exclude, final boolean includeSuper, final boolean publicOnly) {

		Map<String, Object> map = new HashMap<String, Object>();

		List<String> excludeList = null;

		if (exclude != null) {
			excludeList = Arrays.asList(exclude);
		}

		try {

			if (bean == null) {
				return map;
			}

			List<Field> fields = getFields(bean.getClass(), includeSuper, publicOnly);

			for (Field field : fields) {

				// Fields marked @Transient, static or transient, and excluded names, never become
				// map entries.
				if (field == null || field.isAnnotationPresent(Transient.class) || Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || (excludeList != null && excludeList.contains(field.getName()))) {
					continue;
				}

				Method readMethod = null;

				try {
					PropertyDescriptor propertyDescriptor = new PropertyDescriptor(field.getName(), bean.getClass());
					readMethod = propertyDescriptor.getReadMethod();

				} catch (Exception e) {
					System.err.println(e.getMessage());
					continue;
				}

				if (readMethod == null || readMethod.isAnnotationPresent(Transient.class) || Modifier.isStatic(readMethod.getModifiers()) || Modifier.isTransient(readMethod.getModifiers())) {
					continue;
				}


				if (!Modifier.isPublic(readMethod.getModifiers())) {
					readMethod.setAccessible(true);
				}

				Object val = null;

				try {

					// A getter that throws is logged, and the property is still stored with a null
					// value.
					val = readMethod.invoke(bean);

				} catch (Exception e) {
					System.err.println(e.getMessage());
				}

				// Keys are the declared field names. A shadowed field of the same name resolves to
				// the same getter, so it only rewrites the same entry.
				map.put(field.getName(), val);
			}//for

		} catch (Exception e) {
			System.err.println(e.getMessage());
		}


		return map;
	}

	/**
	 * Return a {@link HashMap} from the given bean.
	 * 
	 * @param bean given bean
	 * @param exclude bean property to exclude from search
	 * @param includeSuper inclusion of super class fields
	 * @return HashMap with the fields of the given bean if it is not null, or an empty HashMap
	 */
	public static Map<String, Object> beanMap(final Object bean, final String[] exclude, final boolean includeSuper) {
		return beanMap(bean, exclude, includeSuper, false);
	}

	/**
	 * Return a {@link HashMap} from the given bean.
	 * 
	 * @param bean given bean
	 * @param exclude bean property to exclude from search
	 * @return HashMap with the fields of the given bean if it is not null, or an empty HashMap
	 */
	public static Map<String, Object> beanMap(final Object bean, final String[] exclude) {
		return beanMap(bean, exclude, true, false);
	}

	/**
	 * Return a {@link HashMap} from the given bean.
	 * 
	 * @param bean given bean
	 * @return HashMap with the fields of the given bean if it is not null, or an empty HashMap
	 */
	public static Map<String, Object> beanMap(final Object bean) {
		return beanMap(bean, null, true, false);
	}

	/**
	 * Returns a bean with the given Class from the given {@link HashMap}.
	 * 
	 * @param map HashMap with the fields of the given bean
	 * @param beanType given bean type
	 * @param exclude property to exclude from search
	 * @param includeSuper inclusion of super class fields
	 * @param publicOnly inclusion of public field only.
	 * @return new bean of the given Class, or null if it cannot be instantiated
	 */
	public static <T> T mapBean(final Map<String, Object> map, final Class<T> beanType, final String[] exclude, final boolean includeSuper, final boolean publicOnly) {

		T bean = null;

		List<String> excludeList = null;

		if (exclude != null) {
			excludeList = Arrays.asList(exclude);
		}

		try {

			// The bean is created before the map is checked, so a null map yields a default
			// instance, while a failed instantiation returns null.
			bean = beanType.newInstance();

			if (map == null) {
				return bean;
			}


			List<Field> fields = getFields(beanType, includeSuper, publicOnly);

			for (Field field : fields) {


				if (field == null || field.isAnnotationPresent(Transient.class) || Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || (excludeList != null && excludeList.contains(field.getName()))) {
					continue;
				}

				Object val = null;

				try {

					// Map keys must equal the field names exactly; no separator conversion or
					// lowercasing is done here.
					val = map.get(field.getName());

				} catch (Exception e) {

					System.err.println(e.getMessage());
				}

				// Missing or null entries leave the bean's default value in place.
				if (val == null) {
					continue;
				}


				Method writeMethod = null;

				try {

					PropertyDescriptor propertyDescriptor = new PropertyDescriptor(field.getName(), beanType);
					writeMethod = propertyDescriptor.getWriteMethod();

				} catch (Exception e) {

					System.err.println(e.getMessage());
					continue;
				}

				if (writeMethod == null || writeMethod.isAnnotationPresent(Transient.class) || Modifier.isStatic(writeMethod.getModifiers()) || Modifier.isTransient(writeMethod.getModifiers())) {
					continue;
				}


				if (!Modifier.isPublic(writeMethod.getModifiers())) {
					writeMethod.setAccessible(true);
				}

				try {
					// A value of the wrong type is logged and skipped, and the other properties
					// are still set.
					writeMethod.invoke(bean, val);
				} catch (Exception e) {
					String message = "['field':" + beanType.getName() + "." + field.getName() + ";'fieldType':" + field.getType().getName() + ";'valueType':" + val.getClass().getName() + "]";
					System.err.println(message + e.getMessage());
				}


			}



		} catch (Exception e) {
			System.err.println(e.getMessage());
		}


		return bean;
	}

	/**
	 * Returns a bean with the given Class from the given {@link HashMap}.
	 * 
	 * @param map HashMap with the fields of the given bean
	 * @param beanType given bean type
	 * @param exclude property to exclude from search
	 * @param includeSuper inclusion of super class fields
	 * @return new bean of the given Class, or null if it cannot be instantiated
	 */
	public static <T> T mapBean(final Map<String, Object> map, final Class<T> beanType, final String[] exclude, final boolean includeSuper) {
		return mapBean(map, beanType, exclude, includeSuper, false);
	}

	/**
	 * Returns a bean with the given Class from the given {@link HashMap}.
	 * 
	 * @param map HashMap with the fields of the given bean
	 * @param beanType given bean type
	 * @param exclude property to exclude from search
	 * @return new bean of the given Class, or null if it cannot be instantiated
	 */
	public static <T> T mapBean(final Map<String, Object> map, final Class<T> beanType, final String[] exclude) {
		return mapBean(map, beanType, exclude, true, false);
	}

	/**
	 * Returns a bean with the given Class from the given {@link HashMap}.
	 * 
	 * @param map HashMap with the fields of the given bean
	 * @param beanType given bean type
	 * @return new bean of the given Class, or null if it cannot be instantiated
	 */
	public static <T> T mapBean(final Map<String, Object> map, final Class<T> beanType) {
		return mapBean(map, beanType, null, true, false);
	}


	/**
	 * Copy property values from the given source bean to target bean.
	 * 
	 * @param source given source bean.
	 * @param target given target bean.
	 * @param exclude property to exclude property of target bean
	 */
	public static void copyBean(final Object source, final Object target, final String[] exclude) {

		if (source == null) {
			throw new IllegalArgumentException("Source must not be null");
		}

		if (target == null) {
			throw new IllegalArgumentException("Target must not be null");
		}

		boolean includeSuper = true;// by default
		boolean publicOnly = false;// by default

		List<String> excludeList = null;

		if (exclude != null) {
			excludeList = Arrays.asList(exclude);
		}

		try {

			List<Field> targetFields = getFields(target.getClass(), includeSuper, publicOnly);

			for (Field targetField : targetFields) {

				// Unlike beanMap and mapBean, @Transient is not consulted here; only static,
				// transient and excluded fields are skipped.
				if (targetField == null || Modifier.isStatic(targetField.getModifiers()) || Modifier.isTransient(targetField.getModifiers()) || (excludeList != null && excludeList.contains(targetField.getName()))) {
					continue;
				}
					
				Object val = null;

				if (!Modifier.isPublic(targetField.getModifiers())) {
					targetField.setAccessible(true);
				}

				try {

					// The target's field is read straight from the source, so this only succeeds
					// when the source is an instance of the class declaring that field; otherwise
					// the error is logged and val stays null.
					val = targetField.get(source);

				} catch (Exception e) {
					System.err.println(e.getMessage());
				}

				// Null source values are not copied, so the target keeps its current value for
				// that property.
				if (val == null) {
					continue;
				}


				Method targetWriteMethod = null;

				try {

					// The value is written through the target's setter, which needs both a getter
					// and a setter on the target class.
					PropertyDescriptor targetPropertyDescriptor = new PropertyDescriptor(targetField.getName(), target.getClass());
					targetWriteMethod = targetPropertyDescriptor.getWriteMethod();

				} catch (Exception e) {

					System.err.println(e.getMessage());
					continue;
				}

				if (targetWriteMethod == null || Modifier.isStatic(targetWriteMethod.getModifiers()) || Modifier.isTransient(targetWriteMethod.getModifiers())) {
					continue;
				}


				if (!Modifier.isPublic(targetWriteMethod.getModifiers())) {
					targetWriteMethod.setAccessible(true);
				}

				try {
					targetWriteMethod.invoke(target, val);
				} catch (Exception e) {
					String message = "['field':" + target.getClass().getName() + "." + targetField.getName() + ";'fieldType':" + targetField.getType().getName() + ";'valueType':" + val.getClass().getName() + "]";
					System.err.println(message + e.getMessage());
				}

			}//for


		} catch (Exception e) {
			System.err.println(e.getMessage());
		}


	}

	/**
	 * Copy property values from the given source bean to target bean.
	 * 
	 * @param source given source bean.
	 * @param target given target bean.
	 */
	public static void copyBean(final Object source, final Object target) {
		copyBean(source, target, null);
	}

	/**
	 * Copy entries from the given source {@link Map} to target {@link Map}.
	 * 
	 * @param source given source {@link Map}.
	 * @param target given target {@link Map}.
	 * @param exclude key of source {@link Map} to exclude entry
	 */
	public static void copyMap(final Map<String, Object> source, final Map<String, Object> target, final String[] exclude) {

		if (source == null) {
			throw new IllegalArgumentException("Source must not be null");
		}

		if (target == null) {
			throw new IllegalArgumentException("Target must not be null");
		}

		List<String> excludeList = null;

		if (exclude != null) {
			excludeList = Arrays.asList(exclude);
		}

		for (String key : source.keySet()) {

			// excludeList is non-null whenever exclude is, so this check cannot dereference null.
			if (exclude != null && excludeList.contains(key)) {
				continue;
			}

			// Every entry is copied, null values included, and existing target entries with the
			// same key are replaced.
			target.put(key, source.get(key));

		}


	}

}
