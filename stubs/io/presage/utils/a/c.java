// Stand-in for the Presage SDK's video listener: prepared b(), error c(), completed d(), a fatal
// error a(String), shown e() and play state a(boolean).
package io.presage.utils.a;

public interface c {
	void b();

	void c();

	void d();

	void a(String error);

	void e();

	void a(boolean isPlaying);
}
