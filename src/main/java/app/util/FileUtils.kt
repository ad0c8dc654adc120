/*
 * Provides general helpers for string handling, reflective lookup of generic type arguments,
 * turning Retrofit calls into coroutine suspensions, file operations on `Path` values and
 * reactive-stream error and request accounting. The reflection helpers all go through `rawClass`
 * to reduce a `Type` to a `Class`. The three `await` variants share `resumeOn`, which maps each
 * Retrofit callback onto a cancellable continuation. The file operations go through `java.io.File`
 * and report failures as `IOException`, mostly from boolean results. The request helpers update an
 * `AtomicLong` in compare-and-set retry loops and treat `Long.MAX_VALUE` as a sticky value that is
 * never changed.
 */
package app.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

import java.nio.file.FileVisitor
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes
import kotlinx.coroutines.CancellableContinuation
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Counts larger than the length are clamped, so "abc".dropChars(5) returns "" instead of throwing;
 * only negative counts are rejected.
 */
fun String.dropChars(count: Int): String {
    require(count >= 0) { "Requested character count $count is less than zero." }
    return substring(if (count > length) length else count)
}

/**
 * Two nulls compare equal; otherwise delegates to `o.equals(p)`.
 */
fun equalsNullSafe(o: Any?, p: Any?): Boolean {
    if (o == null) {
        return p == null
    }
    return p != null && o.equals(p)
}

/**
 * Reduces a reflective type to its erased class; a generic array such as `List<String>[]` becomes
 * the `List[]` class, obtained from a zero-length array of the component class. Any other kind of
 * type, including a type variable or null, yields `Any`.
 */
fun rawClass(type: Type?): Class<*>? = when {
    type is Class<*> -> type
    type is ParameterizedType -> rawClass(type.rawType)
    type is GenericArrayType -> {
        val component = rawClass(type.genericComponentType)
        component?.let { java.lang.reflect.Array.newInstance(it, 0).javaClass }
    }
    else -> Any::class.java
}

/**
 * Returns the erased type arguments of the method's generic return type, or an empty array when
 * the return type is not parameterized.
 */
fun returnTypeArguments(method: Method): Array<Class<*>?> {
    val returnType = method.genericReturnType as? ParameterizedType
    return returnType?.typeArguments() ?: emptyArray()
}

fun fieldTypeArguments(field: Field): Array<Class<*>?> {
    val genericType = field.genericType as? ParameterizedType
    return genericType?.typeArguments() ?: emptyArray()
}

/**
 * Returns null rather than throwing when the type has no arguments.
 */
fun firstTypeArgument(type: ParameterizedType): Class<*>? {
    return if (type.actualTypeArguments.isNotEmpty()) {
        rawClass(type.actualTypeArguments[0])
    } else {
        null
    }
}

fun ParameterizedType.typeArguments(): Array<Class<*>?> {
    return actualTypeArguments.map { rawClass(it) }.toTypedArray()
}

/**
 * Returns null when `parameterId` is past the last parameter or that parameter is not
 * parameterized.
 */
fun constructorParameterTypeArg(
    constructor: Constructor<*>,
    parameterId: Int
): ParameterizedType? {
    val genericParameterTypes = constructor.genericParameterTypes
    if (genericParameterTypes.size > parameterId) {
        val parameter = genericParameterTypes[parameterId]
        if (parameter is ParameterizedType) {
            return parameter
        }
    }

    return null
}

/**
 * Works like `constructorParameterTypeArg` but reads a method's parameters.
 */
fun methodParameterTypeArg(
    constructor: Method,
    parameterId: Int
): ParameterizedType? {
    val genericParameterTypes = constructor.genericParameterTypes
    if (genericParameterTypes.size > parameterId) {
        val parameter = genericParameterTypes[parameterId]
        if (parameter is ParameterizedType) {
            return parameter
        }
    }

    return null
}

/**
 * Both the upper-case and the lower-case forms are compared because some characters match in only
 * one of the two mappings.
 */
fun Char.charEqualsIgnoreCase(other: Char, ignoreCase: Boolean): Boolean =
    if (this == other) {
        true
    } else {
        if (!ignoreCase)
            false
        else {
            other.uppercaseChar() == uppercaseChar() || other.lowercaseChar() == lowercaseChar()
        }
    }

/**
 * A non-null transform takes precedence over the element's type; the `CharSequence?` branch also
 * catches a null element, which `Appendable` writes as "null".
 */
fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}

/**
 * With limit 2 and elements a, b, c: a is appended, then a separator and b, then the third element
 * adds a separator and breaks, so the result is "a, b, ..." and the separator precedes the
 * truncation marker.
 */
fun <T> Iterable<T>.joinToString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null
): String {
    val builder = StringBuilder()
    builder.append(prefix)
    var count = 0
    for (element in this) {
        if (++count > 1) {
            builder.append(separator)
        }
        if (limit >= 0 && count > limit) {
            break
        }
        builder.appendElement(element, transform)
    }
    if (limit >= 0 && count > limit) {
        builder.append(truncated)
    }
    builder.append(postfix)
    return builder.toString()
}

/**
 * Splits on `oldValue` and rejoins with `newValue` between the parts, so "a-b-c" with "-" to "+"
 * gives parts a, b, c and yields "a+b+c".
 */
fun String.replaceOccurrences(oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    val builder = StringBuilder()
    var count = 0
    for (part in splitToSequence(oldValue, ignoreCase = ignoreCase)) {
        if (++count > 1) {
            builder.append(newValue)
        }
        builder.appendElement(part, null)
    }
    return builder.toString()
}

/**
 * Casts to `java.lang.String` to reach the Java `regionMatches` overloads; a case-sensitive
 * comparison uses the overload without the flag.
 */
fun String.matchesRegion(
    thisOffset: Int,
    other: String,
    otherOffset: Int,
    length: Int,
    ignoreCase: Boolean
): Boolean =
    if (!ignoreCase) {
        (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    } else {
        (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
    }

/**
 * The case-insensitive path compares the first `prefix.length` characters at offset 0.
 */
fun String.startsWithPrefix(prefix: String, ignoreCase: Boolean = false): Boolean =
    if (!ignoreCase) {
        (this as java.lang.String).startsWith(prefix)
    } else {
        matchesRegion(0, prefix, 0, prefix.length, ignoreCase)
    }

fun CharSequence.reversedChars(): CharSequence = StringBuilder(this).reverse()

// Lower-cases the first character unless the name starts with two capitals.
fun decapitalize(name: String): String {
    if (name.length > 0) {
        val chars = name.toCharArray()
        val first = chars[0]
        if (chars.size < 2 || !Character.isUpperCase(chars[0]) || !Character.isUpperCase(chars[1])) {
            chars[0] = Character.toLowerCase(first)
        }
        return String(chars)
    }
    return name
}

/**
 * HTTP method names are matched exactly and case-sensitively.
 */
fun permitsBody(method: String): Boolean {
    return method == "POST" || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE"
}

fun isNotGetOrHead(method: String): Boolean {
    return method != "GET" && method != "HEAD"
}

/**
 * Throws a `NullPointerException` without a message when the receiver is null; otherwise returns
 * it as non-null.
 */
fun <T : Any> T?.checkNotNull(): T {
    if (this == null) {
        throw NullPointerException()
    }

    return this
}

fun failure(e: Throwable): Result<Nothing> = Result.failure(e)

fun <T : Any> T?.checkNotNull(message: String?): T {
    if (this == null) {
        throw NullPointerException(message)
    }

    return this
}

/**
 * Appends the encoded query with a leading "?" only when one exists, so "/a/b" with query "x=1"
 * gives "/a/b?x=1" and with no query gives "/a/b".
 */
fun HttpUrl.fullPath() = encodedPath() + encodedQuery()?.let { "?$it" }.orEmpty()

/**
 * Null yields the literal text "null" rather than a null reference.
 */
fun Any?.toStringOrNull(): String {
    return this?.toString() ?: "null"
}

fun <T> Continuation<T>.interceptedContinuation(): Continuation<T> = intercepted()

/**
 * Cancelling the coroutine cancels the Retrofit call. A non-2xx response resumes with
 * `HttpException`. A successful response with a null body throws inside `resumeOn`'s
 * `runCatching`, so the coroutine fails instead of resuming with null.
 */
suspend fun <T> Call<T>.await(): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(resumeOn(continuation) { if (it.isSuccessful) it.body()!! else throw HttpException(it) })
}

suspend fun <T> Call<T>.awaitNullable(): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    // Unlike `await`, a successful null body is passed through unchecked by the cast.
    enqueue(resumeOn(continuation) { if (it.isSuccessful) it.body() as T else throw HttpException(it) })
}

/**
 * Resumes with the raw response whatever its status code; only transport failures arrive as
 * exceptions.
 */
suspend fun <T> Call<T>.awaitResponse(): Response<T> = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(resumeOn(continuation) { it })
}

// Resumes the continuation with what the response maps to, or with the call's failure.
private fun <T, R> resumeOn(continuation: CancellableContinuation<R>, result: (Response<T>) -> R) = object : Callback<T> {
    // `runCatching` turns an exception thrown by the mapping into a failed resumption instead of
    // letting it escape the callback.
    override fun onResponse(call: Call<T>, response: Response<T>) = continuation.resumeWith(runCatching { result(response) })
    override fun onFailure(call: Call<T>, t: Throwable) = continuation.resumeWithException(t)
}

// Suspends and rethrows this exception from a default dispatcher thread.
suspend fun Exception.suspendAndThrow() {
    // Returning `COROUTINE_SUSPENDED` makes the caller suspend; the exception is delivered later,
    // through the intercepted continuation, on a `Dispatchers.Default` thread.
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.interceptedContinuation().resumeWithException(this@suspendAndThrow)
        })
        COROUTINE_SUSPENDED
    }
}

@Throws(IOException::class)
fun listDirectory(path: Path): Iterable<Path> {
    if (!path.toFile().isDirectory) {
        throw IOException("Not a directory: $path")
    }
    val list = ArrayList<Path>()
    for (file in path.toFile().listFiles()) {
        list.add(file.toPath())
    }
    return list
}

@Throws(IOException::class)
fun newInputStream(path: Path): FileInputStream = FileInputStream(path.toFile())

@Throws(IOException::class)
fun newOutputStream(path: Path): FileOutputStream = FileOutputStream(path.toFile())

@Throws(NoSuchFileException::class)
fun existingFile(path: Path): BasicFileAttributes {
    if (!path.toFile().exists()) {
        throw NoSuchFileException(path.toString())
    }
    return Files.readAttributes(path, BasicFileAttributes::class.java)
}

@Throws(IOException::class)
fun createFile(path: Path): Path {
    // `createNewFile` returns false when the file already exists, and that case is reported as
    // `IOException`.
    if (!path.toFile().createNewFile()) {
        throw IOException("File cannot be created: $path")
    }
    return path
}

@Throws(IOException::class)
fun deleteIfExists(path: Path): Boolean {
    if (path.toFile().exists()) {
        if (!path.toFile().delete()) {
            throw IOException("Could not delete path: $path")
        }
        return true
    }
    return false
}

@Throws(IOException::class)
fun copy(source: Path, target: Path): Path {
    if (source.toFile().isDirectory) {
        throw UnsupportedOperationException("Directory copy not supported in this implementation")
    }
    var input: FileChannel? = null
    var output: FileChannel? = null
    // `transferFrom` may move fewer bytes than asked, so the loop advances `position` until the
    // whole source size is copied; `finally` closes both channels even when a transfer throws.
    try {
        input = newInputStream(source).channel
        output = newOutputStream(target).channel
        val size = input.size()
        var position = 0L
        while (position < size) {
            position += output.transferFrom(input, position, size - position)
        }
    } finally {
        input?.close()
        output?.close()
    }
    return target
}

@Throws(IOException::class)
fun move(source: Path, target: Path): Path {
    // `renameTo` reports failure as false rather than throwing, so a false result is turned into
    // `IOException`.
    if (!source.toFile().renameTo(target.toFile())) {
        throw IOException("Move from $source to $target failed")
    }
    return target
}

@Throws(IOException::class)
fun createDirectories(path: Path): Path {
    if (path.toFile().exists()) {
        if (!path.toFile().isDirectory) {
            throw IOException("Path is not a directory: $path")
        }
        return path
    }
    path.parent?.let { createDirectories(it) }
    if (!path.toFile().mkdir()) {
        throw IOException("Failed creating directory: $path")
    }
    return path
}

@Throws(IOException::class)
fun createTempFile(directory: Path, prefix: String?, suffix: String?): Path {
    return File.createTempFile(prefix, suffix, directory.toFile()).toPath()
}

@Throws(IOException::class)
fun newFileChannel(path: Path, vararg options: StandardOpenOption): FileChannel {
    val optionList = options.asList()
    // Only exactly `[READ]` opens read-only. Any other option set must include `WRITE` and opens
    // in "rw" mode, creating the file first when `CREATE` is given and it is missing.
    val file = if (optionList.size == 1 && optionList.contains(StandardOpenOption.READ)) {
        RandomAccessFile(path.toFile(), "r")
    } else {
        if (!optionList.contains(StandardOpenOption.WRITE)) {
            throw IOException("Unknown options: $options")
        }
        if (!path.toFile().exists() && optionList.contains(StandardOpenOption.CREATE)) {
            createFile(path)
        }
        RandomAccessFile(path.toFile(), "rw")
    }
    return file.channel
}

@Throws(IOException::class)
fun walkFileTree(start: Path, visitor: FileVisitor<in Path>): Path {
    if (start.toFile().isDirectory) {
        visitor.preVisitDirectory(start, null)
        for (file in start.toFile().listFiles()) {
            walkFileTree(file.toPath(), visitor)
        }
        visitor.postVisitDirectory(start, null)
    } else {
        visitor.visitFile(start, null)
    }
    return start
}

fun onError(error: Throwable?) {
    // Null becomes a `NullPointerException`, and the listed exception types pass through as they
    // are. Any other error is wrapped in `UndeliverableException` before being printed and handed
    // to the current thread's uncaught-exception handler.
    val delivered = when {
        error == null -> NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.")
        error is io.reactivex.exceptions.OnErrorNotImplementedException || error is io.reactivex.exceptions.MissingBackpressureException || error is IllegalStateException ||
            error is NullPointerException || error is IllegalArgumentException || error is io.reactivex.exceptions.CompositeException -> error
        else -> io.reactivex.exceptions.UndeliverableException(error)
    }
    delivered.printStackTrace()
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, delivered)
}

/**
 * Rethrows virtual-machine errors, `ThreadDeath` and linkage errors; any other throwable returns
 * normally for the caller to handle.
 */
fun throwIfFatal(error: Throwable) {
    if (error is VirtualMachineError) {
        throw error
    }
    if (error is ThreadDeath) {
        throw error
    }
    if (error is LinkageError) {
        throw error
    }
}

// Rounds up to the next power of two.
fun roundToPowerOfTwo(value: Int): Int {
    return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
}

/**
 * Shifts a negative remainder into range: -7 % 3 is -1, so the result is 2.
 */
fun positiveMod(dividend: Int, divisor: Int): Int {
    val remainder = dividend % divisor
    return if (remainder < 0) remainder + divisor else remainder
}

// Adds n to the requested amount, capped at Long.MAX_VALUE; returns the previous value.
fun addCapped(requested: AtomicLong, n: Long): Long {
    while (true) {
        val current = requested.get()
        if (current == Long.MAX_VALUE) {
            return Long.MAX_VALUE
        }
        var update = current + n
        if (update < 0L) {
            update = Long.MAX_VALUE
        }
        if (requested.compareAndSet(current, update)) {
            return current
        }
    }
}

// Subtracts n from the requested amount; returns the new value.
fun produced(requested: AtomicLong, n: Long): Long {
    while (true) {
        val current = requested.get()
        if (current == Long.MAX_VALUE) {
            return Long.MAX_VALUE
        }
        var update = current - n
        // Current 3 minus 5 gives -2, which is reported through `onError` and stored as 0.
        if (update < 0L) {
            onError(IllegalStateException("More produced than requested: $update"))
            update = 0L
        }
        if (requested.compareAndSet(current, update)) {
            return update
        }
    }
}

/**
 * Any throwable from the callable, including the null-result check, goes through `wrapOrThrow`.
 */
fun callRequireNonNull(callable: Callable<io.reactivex.Scheduler>): io.reactivex.Scheduler {
    try {
        val result = callable.call()
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(result, "Scheduler Callable result can't be null")
        return result
    } catch (ex: Throwable) {
        throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(ex)
    }
}
