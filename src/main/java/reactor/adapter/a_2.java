/*
 * Converts publishers between the JDK Flow API and Reactive Streams in both directions: a wraps a
 * Flow.Publisher as a Flux through b_2 and e, and b wraps a Reactive Streams Publisher as a
 * Flow.Publisher through d and c_2. Each subscriber adapter forwards onNext, onError and
 * onComplete downstream and passes request and cancel to the upstream subscription it keeps from
 * onSubscribe, so neither call works before onSubscribe.
 */
package reactor.adapter;

import java.util.concurrent.Flow;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import reactor.core.CoreSubscriber;
import reactor.core.Scannable;
import reactor.core.publisher.Flux;

public abstract class a_2 {
    a_2() {}

    public static <T> Flux<T> a(Flow.Publisher<T> publisher) {
        return new b_2<>(publisher);
    }

    public static <T> Flow.Publisher<T> b(Publisher<T> publisher) {
        return new d<>(publisher);
    }


    /** Hands a JDK Flow subscriber to a Reactive Streams publisher. */
    private static class c_2<T> implements CoreSubscriber<T>, Flow.Subscription {

        private final Flow.Subscriber<? super T> a;
        /**
         * Set in onSubscribe; request and cancel both dereference it.
         */
        Subscription b;

        public c_2(Flow.Subscriber<? super T> downstream) {
            this.a = downstream;
        }

        @Override
        public void cancel() {
            this.b.cancel();
        }

        @Override
        public void onComplete() {
            this.a.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            this.a.onError(t);
        }

        @Override
        public void onNext(T item) {
            this.a.onNext(item);
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // Stored before calling downstream, since downstream may request or cancel from inside
            // its own onSubscribe.
            this.b = subscription;
            this.a.onSubscribe(c_2.this);
        }

        @Override
        public void request(long n) {
            this.b.request(n);
        }
    }

    /** Hands a Reactive Streams subscriber to a JDK Flow publisher. */
    private static class e<T> implements java.util.concurrent.Flow.Subscriber<T>, Subscription {

        private final Subscriber<? super T> a;



        Flow.Subscription b;

        public e(Subscriber<? super T> downstream) {
            this.a = downstream;
        }

        @Override
        public void cancel() {
            this.b.cancel();
        }


        @Override
        public void onComplete() {
            this.a.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            this.a.onError(throwable);
        }

        @Override
        public void onNext(T t) {
            this.a.onNext(t);
        }

        @Override
        public void onSubscribe(Flow.Subscription subscription) {
            // Same order as in c_2: keep the Flow subscription first, then hand this adapter to
            // the Reactive Streams subscriber.
            this.b = subscription;
            this.a.onSubscribe(this);
        }

        @Override
        public void request(long n) {
            this.b.request(n);
        }
    }

    private static class b_2<T> extends Flux<T> implements Scannable {
        private final Flow.Publisher<T> g;

        @Override
        public void subscribe(CoreSubscriber<? super T> actual) {
            // Each subscription gets its own adapter, so subscribers never share a stored
            // upstream.
            g.subscribe(new e<>(actual));
        }

        @Override
        public Object scanUnsafe(Scannable.Attr key) {
            // Answers null to every attribute, so scanning reports nothing about this source.
            return null;
        }

        private b_2(Flow.Publisher<T> publisher) {
            this.g = publisher;
        }
    }

    private static class d<T> implements Flow.Publisher<T> {

        private final Publisher<T> a;

        private d(Publisher<T> publisher) {
            this.a = publisher;
        }

        @Override
        public void subscribe(Flow.Subscriber<? super T> subscriber) {
            // Wraps the JDK subscriber so the Reactive Streams publisher sees a plain Subscriber.
            a.subscribe(new c_2<>(subscriber));
        }
    }



}
