/*
 * Declares an empty class with no constructor parameters, properties or methods.
 */
package prueba.teoricacr.data.model

class ApiConfigExternalSyntheticBackport0
