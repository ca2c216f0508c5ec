package com.exceptions;

import com.opencsv.exceptions.CsvException;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.list.UnmodifiableList;

/**
 * An exception that is thrown when there is a required field in a CSV file that is
 * left empty.
 */
public class CsvRequiredFieldEmptyException extends CsvException {
	private static final long serialVersionUID = 1L;


	/**  The destination class */
	private final Class<?> beanClass;

	/**
	 * Transient because Field is not serializable; after deserialization this list is null, which
	 * getDestinationField tolerates.
	 */
	private final transient List<Field> destinationFields;

	/**
	 * Constructor with no message.
	 */
	public CsvRequiredFieldEmptyException() {
		// No bean class is known here; the empty list makes getDestinationField return null.
		this.beanClass = null;
		this.destinationFields = Collections.emptyList();
	}

	/**
	 * Constructor with only a message.
	 *
	 * @param message The message.
	 */
	public CsvRequiredFieldEmptyException(String message) {
		super(message);

		this.beanClass = null;
		this.destinationFields = Collections.emptyList();
	}


	/**
	 * Constructor with no message.
	 */
	public CsvRequiredFieldEmptyException(Class<?> beanClass, Field destinationField) {
		this.beanClass  = beanClass;
		// A one-element list, so getDestinationField returns exactly this field, even when it is
		// null.
		this.destinationFields = Collections.<Field>singletonList(destinationField);
	}


	/**
	 * Constructor with no message.
	 */
	public CsvRequiredFieldEmptyException(Class<?> beanClass, List<Field> destinationFields) {
		this.beanClass  = beanClass;
		// Wrapped read-only so callers of getDestinationFields cannot add or remove entries.
		this.destinationFields = new UnmodifiableList<Field>(destinationFields);
	}


	/**
	 * Constructor with only a message.
	 *
	 * @param message The message.
	 */
	public CsvRequiredFieldEmptyException(Class<?> beanClass, String message) {
		super(message);

		this.beanClass = beanClass;
		this.destinationFields = Collections.emptyList();
	}

	/**
	 * Constructor with both a destination field and a message.
	 *
	 * @param destinationField The destination field that was empty.
	 * @param message The error message.
	 */
	public CsvRequiredFieldEmptyException(Class<?> beanClass, Field destinationField, String message) {
		super(message);

		this.beanClass = beanClass;
		this.destinationFields = Collections.<Field>singletonList(destinationField);
	}

	/**
	 * Constructor with both destination fields and a message.
	 *
	 * @param destinationFields The destination fields that were empty.
	 * @param message The error message.
	 */
	public CsvRequiredFieldEmptyException(Class<?> beanClass, List<Field> destinationFields, String message) {
		super(message);

		this.beanClass = beanClass;
		this.destinationFields = new UnmodifiableList<Field>(destinationFields);
	}

	/**
	 * @return The bean class being populated when this exception occurred.
	 */
	public Class<?> getBeanClass() { return beanClass; }


	/**
	 * @return The first destination field that was missing.
	 */
	public Field getDestinationField() {
		// Null both for an empty list and for a list lost to deserialization; otherwise the first
		// entry in the order given.
		return CollectionUtils.isEmpty(destinationFields) ? null : destinationFields.get(0);
	}


	/**
	 * @return The destination fields that were missing.
	 */
	public List<Field> getDestinationFields() {
		return destinationFields;
	}
}
