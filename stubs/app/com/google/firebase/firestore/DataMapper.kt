// Part of the Cloud Firestore stand-in: maps the app's DTO classes to stored fields and back, as
// Firestore's own object mapping does (a no-argument constructor, fields by property name, whole
// numbers stored as Long, @DocumentId filled from the document id and never stored).
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Turns an object into a field map from its own class's non-static fields, converting each value
 * through store. It builds an object back through a no-argument constructor, setting fields from
 * the map by each field's generic type and recursing into lists, maps and nested objects.
 */
internal object DataMapper {
    fun toMap(data: Any): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return when (data) {
            is Map<*, *> -> data.mapKeys { it.key.toString() }.mapValues { store(it.value) }
            else ->
                fields(data.javaClass)
                    .filter { !it.isAnnotationPresent(DocumentId::class.java) }
                    .associate { it.name to store(it.get(data)) }
        }
    }

    private fun store(value: Any?): Any? =
        when (value) {
            null,
            is String,
            is Boolean,
            is Long,
            is Double,
            is Timestamp,
            is FieldValue -> value
            is Int -> value.toLong()
            is Map<*, *> -> toMap(value)
            is Iterable<*> -> value.map { store(it) }
            else -> toMap(value)
        }

    fun <T> toObject(data: Map<String, Any?>, clazz: Class<T>, documentId: String?): T {
        val instance = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        fields(clazz).forEach { field ->
            if (documentId != null && field.isAnnotationPresent(DocumentId::class.java)) {
                field.set(instance, documentId)
            } else if (data.containsKey(field.name)) {
                field.set(instance, read(data[field.name], field.genericType))
            }
        }
        return instance
    }

    private fun read(value: Any?, type: Type): Any? {
        if (value == null) return null
        if (type is WildcardType) return read(value, type.upperBounds.first())
        val raw = (type as? ParameterizedType)?.rawType as? Class<*> ?: type as? Class<*>
        return when (raw) {
            Int::class.javaPrimitiveType,
            Int::class.javaObjectType -> (value as Number).toInt()
            Long::class.javaPrimitiveType,
            Long::class.javaObjectType ->
                when (value) {
                    is Timestamp -> value.toDate().time
                    else -> (value as Number).toLong()
                }
            Double::class.javaPrimitiveType,
            Double::class.javaObjectType -> (value as Number).toDouble()
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaObjectType -> value as Boolean
            // Any value becomes its toString() here, where Firestore's mapper rejects a non-string
            // for a String property.
            String::class.java -> value.toString()
            Timestamp::class.java -> value as Timestamp
            List::class.java -> {
                val element =
                    (type as? ParameterizedType)?.actualTypeArguments?.first() ?: Any::class.java
                (value as List<*>).map { read(it, element) }
            }
            Map::class.java -> {
                val element =
                    (type as? ParameterizedType)?.actualTypeArguments?.get(1) ?: Any::class.java
                (value as Map<*, *>).mapValues { read(it.value, element) }
            }
            Any::class.java,
            null -> value
            else -> {
                @Suppress("UNCHECKED_CAST")
                if (value is Map<*, *>) toObject(value as Map<String, Any?>, raw, null) else value
            }
        }
    }

    private fun fields(clazz: Class<*>): List<Field> =
        clazz.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
}
